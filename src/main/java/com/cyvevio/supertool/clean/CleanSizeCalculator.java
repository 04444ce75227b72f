/*
 * Frees memory and cache on request and reports how much was freed as short text.
 * cleanBackgroundProcesses stops every running process not in a fixed set and sums their private
 * dirty memory in KB. calculateCacheSize asks the package manager for each package's size through
 * reflection. The answers arrive on callbacks that add to cacheTotal and release sizeCallbacks,
 * and the method blocks on that semaphore for up to 3 s before reading the total. Both methods
 * take the root path only when SystemShell.executeSpaceCommand returns true.
 */
package com.cyvevio.supertool.clean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cyvevio.supertool.common.SystemShell;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Calculates the cache size, etc
 * 
 * 计算缓存清理的大小
 */
public final class CleanSizeCalculator {

    /**
     * Kilobytes, summed from getTotalPrivateDirty over the processes that were stopped.
     */
    public long freedMemory = 0;
    /**
     * Bytes, written from binder callback threads and read by calculateCacheSize after its wait.
     */
    public volatile long cacheTotal = 0;
    /** One permit per size callback that has come in. */
    final Semaphore sizeCallbacks = new Semaphore(0);
    /**
     * Stops background processes and returns the freed memory as text, or null if any step throws.
     */
    public final String cleanBackgroundProcesses(Context context) {
        boolean isRoot = SystemShell.executeSpaceCommand();
        String cleanMemory;
        try {
            freedMemory = 0;
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : procList) {
                String processName = appProcess.processName;
                // A fixed set of system, launcher, input, media and service process names is never
                // stopped.
                boolean isProtected = "system".equals(processName) || "com.mstar.android.providers.tv".equals(processName)
                        || "com.android.systemui".equals(processName) || "system:ui".equals(processName)
                        || "com.tv.dadaotool".equals(processName) || "com.konka.upgrade".equals(processName)
                        || "com.konka.hotkey".equals(processName) || "android.process.acore".equals(processName)
                        || "com.tv.dadaotool:umengService_v1".equals(processName)
                        || "com.konka.metrolauncher".equals(processName) || "launcher.backend".equals(processName)
                        || "com.konka.livelauncher".equals(processName) || "com.konka.ios7launcher".equals(processName)
                        || "com.tcl.mdns".equals(processName) || "com.tcl.recognize.service".equals(processName)
                        || "com.tcl.packageinstaller.service".equals(processName) || "com.tcl.voicemanager".equals(processName)
                        || "com.tcl.UI".equals(processName) || "com.tcl.m".equals(processName)
                        || "com.iflytek.itvs".equals(processName) || "com.tcl.servicedetect".equals(processName)
                        || "com.tcl.airplay.audioSink".equals(processName) || "com.tcl.airplay.sink".equals(processName)
                        || "com.android.systemui".equals(processName) || "com.iflytek.tlrclient".equals(processName)
                        || "com.tcl.mtk.mtkVersionUpdate".equals(processName) || "com.tcl.factory.view".equals(processName)
                        || "com.iflytek.showcome".equals(processName)
                        || "com.android.bluetooth".equals(processName)
                        || "com.android.inputmethod.pinyin".equals(processName)
                        || "android.process.media".equals(processName)
                        || "com.android.defcontainer".equals(processName)
                        || "com.cyvevio.supertool".equals(processName)
                        || "com.tv.weatherui".equals(processName);
                if (!isProtected) {
                    // One pid is passed in, so the returned array holds exactly one entry.
                    android.os.Debug.MemoryInfo[] memInfo = activityManager
                            .getProcessMemoryInfo(new int[]{appProcess.pid});
                    this.freedMemory = this.freedMemory + memInfo[0]
                                .getTotalPrivateDirty();
                    // Cuts a sub-process suffix off the name, for example "com.x:remote" becomes
                    // "com.x", so the whole package is stopped.
                    int nameEnd = processName.contains(":") ? processName.indexOf(":") : processName.length();
                    String packageName = processName.substring(0, nameEnd);
                    String command = "am force-stop " + packageName;
                    String[] commands = new String[]{command};
                    // Without root, only the platform's killBackgroundProcesses is used. With
                    // root, an "am force-stop" shell command runs instead.
                    if (!isRoot) {
                        activityManager.killBackgroundProcesses(packageName);
                    } else {
                        SystemShell.runCommandsWithFallback(commands);
                    }
                }
            }
            long t = freedMemory;
            cleanMemory = "0";
            DecimalFormat df = new DecimalFormat("###.00");
            // Example: 512 KB gives "<1MB", and 5120 KB gives 5120 / 1024 = 5.0, formatted as
            // "5.00MB".
            if (t == -1) {

            } else if (t < 1024L) {
                cleanMemory = "<1MB";
            } else if (t < 1048576L) {
                float result = (float) t / 1024;
                cleanMemory = df.format(result) + "MB";
            }
        } catch (Exception e) {
            cleanMemory = null;
        }
        return cleanMemory;
    }

    /**
     * Sums reported cache bytes over installed packages, except four excluded names. It waits up to
     * 3 s for the size callbacks; then, with root, it deletes each package's cache directory.
     */
    public final String calculateCacheSize(Context context) {
        cacheTotal = 0;
        PackageManager pm = context.getPackageManager();
        // GET_UNINSTALLED_PACKAGES also lists packages that were removed but kept their data.
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        int count = packages.size();
        String cacheSizeText;
        boolean isRoot = SystemShell.executeSpaceCommand();
        int requests = 0;
        ArrayList<File> cacheDirs = new ArrayList<File>();
        for (int i = 0; i < count; i++) {
            PackageInfo packageInfo = packages.get(i);
            String packageName = packageInfo.packageName;
            // These four package names are never measured or cleared.
            if (!packageName.equals("com.tv.dadaotool")
                    && !packageName.equals("com.konka.ios7launcher")
                    && !packageName.equals("android")
                    && !packageName.equals("com.tv.weatherui")) {
                try {
                    // CONTEXT_IGNORE_SECURITY lets this code build another package's context just
                    // to read its cache directory path.
                    Context otherContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
                    File cacheFile = otherContext.getCacheDir();
                    if (cacheFile != null) {
                        Method method = null;
                        try {
                            // The lookup is repeated for each package. If it fails, method stays
                            // null, and the invoke below throws into the catch.
                            method = PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        }
                        try {
                            // getPackageSizeInfo is reached by reflection. Its result arrives
                            // later through the CacheSizeAccumulator callback.
                            method.invoke(pm, packageName, new CacheSizeAccumulator(this));
                            // Incremented only after a successful invoke, so the wait expects
                            // exactly one callback per request actually made.
                            requests++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The directory is kept for deletion even when the size request failed.
                        cacheDirs.add(cacheFile);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // Waits until every requested callback has released a permit, or 3 s pass. The result
            // is ignored, so a timeout carries on with a partial total.
            sizeCallbacks.tryAcquire(requests, 3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Deletion comes after the wait, so the sizes are measured before the caches are removed.
        for (File cacheFile : cacheDirs) {
            if (isRoot) {
                SystemShell.executeSingleCommand("rm -rf " + cacheFile);
            }
        }
        cacheSizeText = "0";
        // Example: 51200 bytes gives 51200 / 1024 = 50.0, formatted as "50.00KB". 3145728 bytes
        // gives "3.00MB". Anything under 10240 bytes gives "<10K".
        long t = cacheTotal;
        DecimalFormat df = new DecimalFormat("###.00");
        if (t == -1) {

        } else if (t < 10240L) {
            cacheSizeText = "<10K";
        } else if (t < 1048576L) {
            float result = (float) t / 1024;
            cacheSizeText = df.format(result) + "KB";
        } else if (t < 1073741824L) {
            float result = (float) t / 1024 / 1024;
            cacheSizeText = df.format(result) + "MB";
        } else {
            float result = (float) t / 1024 / 1024 / 1024;
            cacheSizeText = df.format(result) + "GB";
        }
        return cacheSizeText;
    }


}
