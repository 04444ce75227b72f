/*
 * Receives size stats for one app and records the app on the activity if it holds real cache. The
 * lock on the activity keeps the list and the two counters consistent across callbacks. setAppInfo
 * lets a caller point this observer at another app before the next request.
 */
package com.cyvevio.supertool.clean;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import com.cyvevio.supertool.data.bean.AppInfo;

import java.io.File;

/**
 * Retrieves an app's cache file size
 * 获取缓存的每个应用的信息
 */
final class CacheSizeObserver extends IPackageStatsObserver.Stub {

    final CacheCleanActivity activity;
    AppInfo appInfo;

    public CacheSizeObserver(CacheCleanActivity activity, AppInfo appInfo) {
        this.activity = activity;
        this.appInfo = appInfo;
    }

    public final void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    public final void onGetStatsCompleted(final PackageStats stats, boolean succeeded) {
        // Callbacks come in on several binder threads at once.
        synchronized (activity) {
            // Packages that CacheCleanActivity.isPackageListed reports as already listed are
            // skipped, so an app is added at most once.
            if (!CacheCleanActivity.isPackageListed(activity, appInfo.pkgName)) {
                appInfo.cacheSize = stats.cacheSize;
                appInfo.dataSize = stats.dataSize;
                appInfo.codeSize = stats.codeSize;
                boolean hasCache = new File("/data/data/" + appInfo.pkgName + "/cache").exists();
                // Both tests must pass. An app reporting 2048 bytes whose cache directory is
                // missing is not added, and neither is one reporting exactly 1024 bytes.
                if (appInfo.cacheSize > 1024 && hasCache) {
                    activity.appList.add(appInfo);
                    activity.cacheAppCount++;
                    activity.totalCacheSize += stats.cacheSize;
                }
            }
        }
    }

}
