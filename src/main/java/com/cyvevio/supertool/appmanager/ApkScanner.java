/*
 * Collects the bundled app packages in the vendor and system app directories and turns them into
 * AppInfo entries. The constructor scans both directories straight away into one name list and
 * records where the vendor names end. buildAppList then rebuilds each full path from that
 * boundary, parses each archive through the PackageManager, and fills the caller's list in place.
 */
package com.cyvevio.supertool.appmanager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cyvevio.supertool.common.AppUtils;
import com.cyvevio.supertool.data.bean.AppInfo;

import java.io.File;
import java.util.ArrayList;

public final class ApkScanner {
	private ArrayList<String> apkFileNames;
	private ArrayList<AppInfo> appList;
	private PackageManager packageManager;
	/**
	 * Number of leading apkFileNames entries that came from the vendor directory; stays 0 if that
	 * directory is absent.
	 */
	private int vendorAppCount;

	public ApkScanner(Context context, ArrayList<AppInfo> list) {
		apkFileNames = new ArrayList<String>();
		vendorAppCount = 0;
		packageManager = context.getPackageManager();
		appList = list;
		// The vendor directory must be scanned first, because vendorAppCount is read from the list
		// size right after this scan.
		scanDirectory("/system/vendor/app/");
		scanDirectory("/system/app/");
	}

	/**
	 * scan directory and add file list to apkFileNames
	 * 
	 * @param dirPath
	 *            the full path of directory
	 */
	private void scanDirectory(String dirPath) {
		File dir = new File(dirPath);
		if (dir.exists()) {
			String[] fileList = dir.list();
			for (String fileName : fileList) {
				if (fileName.contains(".apk.bc")) {
					apkFileNames.add(fileName);
				}
			}
			if (dirPath.endsWith("/system/vendor/app/")) {
				vendorAppCount = apkFileNames.size();
			}
		}
	}

	private static boolean isExcluded(String packageName) {
		boolean isExcluded = false;
		for (int i = 0, count = AppUtils.packageNameCount; i < count; i++) {
			if (packageName.equalsIgnoreCase(AppUtils.packageNames[i])) {
				isExcluded = true;
				break;
			}
		}
		return isExcluded;

	}

	public final ArrayList<AppInfo> buildAppList() {
		int count = apkFileNames.size();
		String path = "";
		String size = "";
		// Clears the list given to the constructor and refills that same object, which is also the
		// return value.
		appList.clear();
		AppInfo appInfo = null;
		for (int i = 0; i < count; i++) {
			// With 3 vendor names and 5 system names, vendorAppCount is 3, so index 2 maps to
			// /system/vendor/app/ and index 4 maps to /system/app/.
			if (i < vendorAppCount) {
				path = "/system/vendor/app/" + apkFileNames.get(i);
			} else {
				path = "/system/app/" + apkFileNames.get(i);
			}

			size = AppUtils.getFileSize(path);
			// An entry is skipped when its size is null, its archive can't be parsed, or its
			// package name is excluded.
			if (size != null) {
				appInfo = new AppInfo();
				PackageInfo info = packageManager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
				if (info == null)
					continue;
				ApplicationInfo applicationInfo = info.applicationInfo;
				applicationInfo.publicSourceDir = path;
				appInfo.pkgName = applicationInfo.packageName;

				if (isExcluded(appInfo.pkgName))
					continue;
				appInfo.appName = (String) applicationInfo.loadLabel(packageManager);
				appInfo.appIcon = applicationInfo.loadIcon(packageManager);
				appInfo.path = path;
				appInfo.size = size;
				appInfo.description = AppUtils.resolveDescription(appInfo.path,
						appInfo.appName, appInfo.pkgName,
						2);
				appList.add(appInfo);
			}
		}
		return appList;

	}

}
