package com.cyvevio.supertool.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * 文件一致性校验
 *
 */
public final class FileVerifier {
    /**
     * byte数组转换成16进制字符数组
     */
    private static String toHex(byte data[]) {
        // Each byte becomes exactly two hex digits, high nibble first, so leading zeros are kept:
        // 0x0A gives "0a". Null or empty input returns null.
        StringBuilder hex = new StringBuilder("");
        if ((data != null) && (data.length > 0)) {
            for (int i = 0; i < data.length; i++) {
                int halfbyte = (data[i] >> 4) & 0x0F;// 获取byte的高四位
                hex.append(Integer.toHexString(halfbyte));
                halfbyte = data[i] & 0x0F; // 获取byte的低四位
                hex.append(Integer.toHexString(halfbyte));// 填充进16进制
            }
            return hex.toString();
        }

        return null;
    }

    /**
     * 校验文件
     */
    public static boolean verify(String filePath, String md5) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            File file = new File(filePath);
            InputStream inputStream = new FileInputStream(file);
            byte buffer[] = new byte[4096];
            long num = 0L;
            long total = file.length();
            // Reading stops once the byte count reaches the length taken before the loop, or when
            // the thread is interrupted; Thread.interrupted also clears the interrupt flag.
            while (num < total && !Thread.interrupted()) {
                int read = inputStream.read(buffer);
                num += read;
                messageDigest.update(buffer, 0, read);
            }
            inputStream.close();
            byte digest[] = messageDigest.digest();
            // Both sides are lowercased, so uppercase and lowercase digests match; a null md5
            // throws inside the try and the method returns false.
            return toHex(digest).toLowerCase(Locale.getDefault()).equals(md5.toLowerCase(Locale.getDefault()));
        } catch (Exception e) {
            // any failure counts as a mismatch
        }
        return false;
    }

}
