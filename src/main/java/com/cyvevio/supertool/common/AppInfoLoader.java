/*
 * Builds lists of installed applications for display, sorted by label and filtered by a mode
 * number. loadAppList fetches every package the package manager reports, picks the ones a mode
 * wants by their system flags or launch intent, and passes each to buildAppInfo. buildAppInfo
 * fills in name, icon, package, launch intent, APK path, size and description. Except in mode 4,
 * it returns null for packages named in AppUtils.packageNames and for packages whose APK size
 * cannot be read. Every call clears and refills the one list held by this loader.
 */
package com.cyvevio.supertool.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.cyvevio.supertool.data.bean.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppInfoLoader {


    /**
     * Shared result list: every rebuilding mode of loadAppList clears and refills this same
     * object, so a list passed to the second constructor is updated in place for its owner.
     */
    private ArrayList<AppInfo> appList;
    private PackageManager packageManager;

    public AppInfoLoader(Context context) {
        packageManager = context.getPackageManager();
        appList = new ArrayList<>();
    }

    /**
     * Unlike the other constructor, this one also loads the description table. With the first
     * constructor, resolveDescription finds entries only if the static maps were already filled.
     */
    public AppInfoLoader(Context context, ArrayList<AppInfo> appList) {
        this.packageManager = context.getPackageManager();
        this.appList = appList;
        AppUtils.loadDescriptions(context);
    }


    /**
     * Mode 5 marks a system app that has an update installed. Mode 4 skips the blocklist, path and
     * size, and uses the launcher activity's class name as the description, so it needs a non-null
     * launch intent.
     */
    private AppInfo buildAppInfo(final ApplicationInfo info, final int mode) {
        AppInfo tmpApp = new AppInfo();
        tmpApp.appName = (String) info.loadLabel(packageManager);
        tmpApp.appIcon = info.loadIcon(packageManager);
        tmpApp.pkgName = info.packageName;
        tmpApp.intent = packageManager.getLaunchIntentForPackage(tmpApp.pkgName);
        if (4 != mode) {
            boolean blocked = false;
            String targetName = tmpApp.pkgName;
            String candidate;

            // Case-insensitive scan of the blocklist; duplicate entries in it do no harm because
            // the loop stops at the first match.
            for (int i = 0; i < AppUtils.packageNameCount; i++) {
                candidate = AppUtils.packageNames[i];
                if (targetName.equalsIgnoreCase(candidate)) {
                    blocked = true;
                    break;
                }
            }
            if (blocked) {
                return null;
            }

            tmpApp.isUserUpdate = mode == 5;
            tmpApp.path = info.sourceDir;
            tmpApp.size = AppUtils.getFileSize(tmpApp.path);
            // With no table entry, mode 1 gets the app label as its description, while modes 0 and
            // 5 get a fixed caution text.
            tmpApp.description = AppUtils.resolveDescription(tmpApp.path, tmpApp.appName, tmpApp.pkgName, mode);
            // size is null when the APK is missing or could not be opened, and the whole entry is
            // then discarded.
            if (tmpApp.size == null) {
                return null;
            }
        } else {
            tmpApp.description = packageManager.getLaunchIntentForPackage(tmpApp.pkgName).getComponent().getClassName();
        }
        return tmpApp;
    }

    public final ArrayList<AppInfo> loadAppList(int mode) {
        // GET_UNINSTALLED_PACKAGES also returns packages that were removed but whose data was
        // kept.
        List<ApplicationInfo> installedApps = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        // The list is sorted by display label once, here, so every mode's list keeps that order.
        Collections.sort(installedApps, new ApplicationInfo.DisplayNameComparator(packageManager));
        AppInfo tmpApp;
        // Modes 0, 1, 3 and 4 rebuild the list; any other mode, such as 2, returns it as the last
        // call left it.
        switch (mode) {
            case 0:
                appList.clear();
                for (ApplicationInfo info : installedApps) {
                    // Mode 0: preinstalled system apps that have no update installed, minus this
                    // app and one other fixed package.
                    if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 && (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                        tmpApp = buildAppInfo(info, mode);
                        if (tmpApp != null
                                && !tmpApp.pkgName.equalsIgnoreCase("com.cyvevio.supertool")
                                && !tmpApp.pkgName.equalsIgnoreCase("com.tv.weatherui")) {
                            appList.add(tmpApp);
                        }
                    }
                }
                break;
            case 1:
                appList.clear();
                for (ApplicationInfo info : installedApps) {
                    // FLAG_SYSTEM is a single bit, so the masked value is either 0 or the flag; <=
                    // 0 therefore means a user app.
                    if ((info.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                        tmpApp = buildAppInfo(info, mode);
                        if (tmpApp != null
                                && !tmpApp.pkgName.equalsIgnoreCase("com.cyvevio.supertool")) {
                            appList.add(tmpApp);
                        }
                    } else {
                        // Updated system apps join the user list as mode 5, so they are flagged
                        // isUserUpdate. Without a table entry they get the caution text, not their
                        // label.
                        if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                            tmpApp = buildAppInfo(info, 5);
                            if (tmpApp != null) {
                                appList.add(tmpApp);
                            }
                        }
                    }
                }
                break;
            case 3:
                appList.clear();
                for (ApplicationInfo info : installedApps) {
                    // Mode 3 takes every package and adds buildAppInfo's result as it is, so the
                    // list can hold null for blocked or unsized packages.
                    tmpApp = buildAppInfo(info, mode);
                    appList.add(tmpApp);
                }
                break;
            case 4:
                appList.clear();
                for (ApplicationInfo info : installedApps) {
                    // Mode 4 keeps only packages with a launcher entry, which buildAppInfo's
                    // mode-4 branch relies on.
                    Intent pkgIntent = packageManager.getLaunchIntentForPackage(info.packageName);
                    if (pkgIntent != null) {
                        tmpApp = buildAppInfo(info, mode);
                        appList.add(tmpApp);
                    }
                }
                break;
            default:
                break;
        }
        return appList;
    }
}
