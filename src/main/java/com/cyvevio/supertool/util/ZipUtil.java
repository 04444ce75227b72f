/*
 * Packs a file, or the contents of a directory, into a zip with every entry STORED (uncompressed),
 * and extracts a zip under a destination path. STORED entries need their size and CRC before
 * putNextEntry, so addToZip reads each file fully into memory and computes its CRC32 first.
 * Extraction rejects entry names that have a ".." segment. zip only prints errors; unzip prints
 * them and returns false.
 */
package com.cyvevio.supertool.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 压缩/解压缩
 */
public final class ZipUtil {
	public static void zip(String src, String desc) {
		ZipOutputStream out = null;
		try {
			File zipFile = new File(desc);
			File srcFile = new File(src);
			out = new ZipOutputStream(new FileOutputStream(zipFile));
			//设置压缩方法
			out.setMethod(ZipOutputStream.STORED);
			// For a directory, only its children are added at the archive root, so its own name is
			// left out: zipping dir holding a/b.txt gives the entry "a/b.txt".
			if (srcFile.isFile()) {
				try {
					addToZip(out, srcFile, "");
				} catch (Exception e) {
					// A failure on one child is printed and the loop goes on to the next.
					e.printStackTrace();
				}
			} else {
				File[] list = srcFile.listFiles();
				for (int i = 0; i < list.length; i++) {
					try {
						addToZip(out, list[i], "");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void addToZip(final ZipOutputStream out, final File sourceFile, String dir) throws IOException {
		if (sourceFile.isDirectory()) {
			File[] listFiles = sourceFile.listFiles();
			for (int i = 0, j = listFiles.length; i < j; i++) {
				// The prefix grows by one directory name per level, giving paths such as
				// "x/y/file"; empty directories add no entry.
				addToZip(out, listFiles[i], dir + sourceFile.getName() + "/");
			}
		} else {
			FileInputStream fis = new FileInputStream(sourceFile);
			// The whole file is read into one array sized by available(), so memory use equals the
			// file's size.
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			fis.close();

			out.setMethod(ZipOutputStream.STORED);

			ZipEntry zipEntry = new ZipEntry(dir + sourceFile.getName());
			zipEntry.setMethod(ZipEntry.STORED);
			// ZipOutputStream throws ZipException if a STORED entry reaches putNextEntry without
			// its size and CRC.
			zipEntry.setSize(buffer.length);

			CRC32 crc = new CRC32();
			crc.update(buffer);
			zipEntry.setCrc(crc.getValue());
			out.putNextEntry(zipEntry);
			out.write(buffer);
		}
	}

	private static final int BUFF_SIZE = 4 * 1024 * 1024; // 4M Byte

	private static boolean isRelativeEntryName(String name) {
		// Splits on both '/' and '\\', so "..\\x" is caught too; "a..b" passes because only a
		// whole ".." part fails.
		for (String part : name.split("[/\\\\]")) {
			if ("..".equals(part)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 解压缩
	 */
	public static boolean unzip(String zipfile, String desczip) {
		try {
			FileInputStream fileInputStream = new FileInputStream(zipfile);
			ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
			ZipEntry zipEntry;
			String filename;
			while ((zipEntry = zipInputStream.getNextEntry()) != null) {
				Logger.log("UnZip\t" + zipEntry);
				byte[] buffer = new byte[BUFF_SIZE];
				filename = zipEntry.getName();
				if (!isRelativeEntryName(filename)) {
					// This goes to the catch below, so unzip returns false, and entries written
					// before it stay on disk.
					throw new IOException("Invalid zip entry: " + filename);
				}
				// The name is appended to desczip as is, so desczip needs a trailing separator:
				// "out/" plus "a.txt" gives "out/a.txt", while "out" gives "outa.txt".
				File file = new File(desczip + filename);
				if (zipEntry.isDirectory()) {
					file.mkdirs();
					continue;
				}

				// Parent directories are created here because a file entry can come without a
				// separate directory entry before it.
				File file1 = new File(file.getParent());
				if (!file1.exists()) {
					file1.mkdirs();
				}

				FileOutputStream fileOutputStream = new FileOutputStream(file);
				BufferedOutputStream outputStream = new BufferedOutputStream(fileOutputStream, BUFF_SIZE);
				int readLen;
				while ((readLen = zipInputStream.read(buffer, 0, BUFF_SIZE)) != -1) {
					outputStream.write(buffer, 0, readLen);
				}
				outputStream.flush();
				outputStream.close();
			}
			fileInputStream.close();
			zipInputStream.close();
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

}
