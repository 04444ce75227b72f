/*
 * Reads device memory and storage totals in bytes. Total memory comes from the first line of
 * /proc/meminfo, and used memory is that total minus the available memory reported by
 * ActivityManager. Storage totals come from StatFs on the data, /system and /cache mounts.
 */
package com.cyvevio.supertool.clean;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.cyvevio.supertool.util.Logger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 系统内存信息
 */
public final class SystemMemoryInfo {

	public static long getTotalMemory() {
		String firstLine;
		String[] fields;
		long totalMemory = 0;
		try {
			FileReader fileReader = new FileReader("/proc/meminfo");
			BufferedReader bufferedReader = new BufferedReader(
					fileReader, 8192);
			// Example: "MemTotal:   2048000 kB" splits into "MemTotal:", "2048000", "kB".
			firstLine = bufferedReader.readLine();// 第一行为MemTotal

			fields = firstLine.split("\\s+");
			for (String num : fields) {
				Logger.log(firstLine, num + "\t");
			}
			// The kB field times 1024L gives bytes in long arithmetic, for example 2048000 * 1024
			// = 2097152000.
			totalMemory = Integer.valueOf(fields[1]).intValue() * 1024L;
			bufferedReader.close();
			fileReader.close();
		} catch (IOException e) {

		}
		return totalMemory;
	}

	public static long getUsedMemory(final Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		long availableMemory = memoryInfo.availMem;
		long total = getTotalMemory();
		// Both values are bytes: availMem from ActivityManager and the /proc/meminfo total.
		return (total - availableMemory);
	}

	@SuppressWarnings("deprecation")
	private static long getStorageSize(final String path) {
		final StatFs fs = new StatFs(path);
		final long blockSize = fs.getBlockSize();
		final long totalBlocks = fs.getBlockCount();
		// Block count times block size gives the partition's size in bytes, free space included.
		return (totalBlocks * blockSize);
	}

	public static long getTotalStorageSize() {
		final long dataSize = getStorageSize(Environment.getDataDirectory()
				.getPath());
		final long sysSize = getStorageSize("/system");
		final long cacheSize = getStorageSize("/cache");
		// Sum of the data, /system and /cache partition sizes.
		return (dataSize + sysSize + cacheSize);
	}

}
