/*
 * Walks directory trees recursively on the calling thread and hands each match to
 * ScanCallback.onItemFound. A match is either an apk archive whose package is already installed,
 * or any file over 10 MB. The scanning flag is checked before each entry, so clearing it unwinds
 * the whole recursion. startScan and startClean each start a new thread, and that thread's
 * constructor sets the matching flag.
 */
package com.cyvevio.supertool.clean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cyvevio.supertool.data.bean.AppItemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/***
 * File scanner used to scan mounted device to find <br />
 * - Large files <br />
 * - Apk application files <br />
 * 
 */
public final class AppScanner {

	/** Flag to indicate the scan status */
	boolean scanning = false;

	/** Flag to indicate the clean status */
	boolean cleaning = false;

	/** Reference to android context */
	private Context context;

	/** Callback interface */
	ScanCallback listener;

	private PackageManager packageManager;

	/** Information for all packages */
	private List<PackageInfo> installedPackages;

	public AppScanner(Context context, ScanCallback listener) {
		this.context = context;
		this.listener = listener;
		this.packageManager = this.context.getPackageManager();
		// This is only a starting snapshot; scanApkFiles queries the installed list again for each
		// apk it finds.
		this.installedPackages = packageManager.getInstalledPackages(0);
	}

	/** Do scan apk file */
	void scanApkFiles(File f) {

		AppItemInfo item = null;
		// listFiles returns null for an unreadable directory, and then nothing below it is
		// scanned.
		File currentFiles[] = f.listFiles();
		String pathString = "";
		long size = 0;

		if (currentFiles != null) {

			for (File indexFile : currentFiles) {
				// Checked before every entry, so a cleared flag stops nested calls, and each
				// caller returns in turn.
				if (!scanning) {
					return;
				}

				if (indexFile.isDirectory()) {
					scanApkFiles(indexFile);
				} else if (scanning) {
					pathString = indexFile.getPath();
					size = indexFile.length();

					// This is a substring test on the whole path, not an extension check, so any
					// path that contains ".apk" anywhere qualifies.
					if (pathString.trim().contains(".apk")) {
						item = new AppItemInfo();
						PackageInfo packageInfo = context
								.getPackageManager().getPackageArchiveInfo(
										pathString,
										PackageManager.GET_ACTIVITIES);

						ApplicationInfo appInfo = null;
						// getPackageArchiveInfo returns null for an archive it cannot parse, and
						// such files are skipped.
						if (packageInfo != null) {
							appInfo = packageInfo.applicationInfo;
							// Points the info at the archive so that loadIcon and loadLabel below
							// read resources from this file.
							appInfo.publicSourceDir = pathString;
						}

						if (appInfo != null) {

							String pkgName = appInfo.packageName;
							boolean installed = false;

							// Queried again for each apk, then searched linearly by package name.
							installedPackages = packageManager.getInstalledPackages(0);
							for (int i = 0; i < installedPackages.size(); i++) {
								if (installedPackages.get(i).packageName
										.equals(pkgName)) {
									installed = true;
									break;
								}
							}

							// Only apks of packages already installed are reported
							if (installed) {
								item.setIcon(appInfo.loadIcon(packageManager));
								item.setName(appInfo.loadLabel(packageManager)
										.toString());
								item.setPackageName(appInfo.packageName);
								item.setSize(size);
								item.setPath(pathString);
								listener.onItemFound(item);
							}
						}
					}
				}
			}
		}
	}

	/** Scan large files */
	final void scanLargeFiles(File f) {

		AppItemInfo item = null;
		File[] currentFiles = f.listFiles();
		String pathString = "";
		long size = 0;

		if (currentFiles != null) {

			for (File indexFile : currentFiles) {
				if (!scanning) {
					return;
				}

				if (indexFile.isDirectory()) {
					scanLargeFiles(indexFile);
				} else if (scanning) {
					pathString = indexFile.getPath();
					size = indexFile.length();
					// The limit is 10 * 1024 * 1024 = 10485760 bytes and the test is strict, so a
					// file of exactly that size is not reported.
					if (size > 10 * 1024 * 1024) {
						item = new AppItemInfo();
						item.setName(indexFile.getName());
						item.setPath(pathString);
						item.setSize(size);
						listener.onItemFound(item);
					}
				}
			}

		}
	}

	/** Start a new scan */
	public void startScan(ScanType[] types) {
		// Returns at once; results come back through the listener on the new thread.
		new ScanThread(this, types).start();
	}

	/** Start clean user defined items from {@code items} */
	public void startClean(ScanType[] types, ArrayList<AppItemInfo> items) {
		new CleanThread(this, types, items).start();
	}

}
