/*
 * Computes a file's CRC-32 as a hex string, either to return it or to compare it with an expected
 * value. Both methods stream the whole file through a CheckedInputStream, which updates the CRC32
 * as bytes are read, so the read loop only has to drain the stream. Errors are printed or logged
 * and never rethrown: getFileCRC then returns an empty string and checkFileCRC returns false.
 */
package com.cyvevio.supertool.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public final class FileHashUtils {


    // 计算文件CRC
    public static String getFileCRC(String absPath) {
        Logger.log("ZYS", "getFileCRC:filePath:" + absPath);
        String crc = null;
        CheckedInputStream cis = null;
        CRC32 crc32 = new CRC32();

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(new File(absPath));
            cis = new CheckedInputStream(fileInputStream, crc32);

            byte[] buf = new byte[1024 * 1024];
            // The body is empty because each read already feeds its chunk into crc32; the 1 MiB
            // buffer only sets the chunk size.
            while (cis.read(buf) != -1) {
            }

            // Long.toHexString gives lowercase digits without leading zeros, so a CRC of
            // 0x00ABCDEF yields "abcdef".
            crc = Long.toHexString(crc32.getValue());
            Logger.log("ZYS", "getFileCRC:crc:" + crc);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (cis != null) {
                try {
                    cis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // crc stays null when opening or reading failed, so callers get an empty string instead of
        // null.
        return crc == null ? "" : crc;
    }


    // 校验文件CRC是否正常
    public static boolean checkFileCRC(String absPath, String crcvalue) {
        String crc = null;
        // A null crcvalue throws NullPointerException here, before the file is opened.
        crcvalue = crcvalue.toLowerCase(Locale.getDefault());
        CheckedInputStream cis = null;
        CRC32 crc32 = new CRC32();

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(new File(absPath));
            cis = new CheckedInputStream(fileInputStream, crc32);

            byte[] buf = new byte[1024 * 1024];

            while (cis.read(buf) != -1) {
            }
            crc = Long.toHexString(crc32.getValue());

            Logger.log("ZYS", "checkFileCRC:filePath:" + absPath);
            Logger.log("ZYS", "checkFileCRC:crc:" + crc + "\t" + crcvalue);
        } catch (FileNotFoundException e) {
            Logger.log("ZYS", "文件没找到");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (cis != null) {
                try {
                    cis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // A missing or unreadable file leaves crc null and counts as a mismatch; the comparison is
        // on text, so the expected value only matches if it also has no leading zeros.
        if (crc != null && crc.equalsIgnoreCase(crcvalue)) {
            Logger.log("ZYS", "校验成功");
            return true;
        }

        return false;
    }
}
