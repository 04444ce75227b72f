package com.cyvevio.supertool.clean;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Debug;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Host set-up for the clean tests: installed apps, their processes, sizes and memory; su log. */
final class CleanTestSupport {

    /** Robolectric leaves getProcessMemoryInfo to a null service; this gives each pid its private dirty kB. */
    @Implements(ActivityManager.class)
    public static class ProcessMemoryShadow extends ShadowActivityManager {
        static final HashMap<Integer, Integer> privateDirtyKb = new HashMap<Integer, Integer>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPrivateDirty = privateDirtyKb.getOrDefault(pids[i], 0);
            }
            return infos;
        }
    }

    /** Installs count apps com.example.app0.. with running processes of kb private dirty each, and
     *  package stats of cacheBytes cache; the app's own package gets stats too. */
    static List<String> installApps(int count, int kb, long cacheBytes) {
        Context app = RuntimeEnvironment.getApplication();
        List<RunningAppProcessInfo> processes = new ArrayList<RunningAppProcessInfo>();
        processes.add(new RunningAppProcessInfo(app.getPackageName(), 1000, null));
        shadowOf(app.getPackageManager()).addPackage(
                shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()), stats(app.getPackageName(), 0));
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            String pkg = "com.example.app" + i;
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.processName = pkg;
            info.applicationInfo.nonLocalizedLabel = "App " + i;
            info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
            info.applicationInfo.dataDir = new File(System.getProperty("java.io.tmpdir"), "clean-data/" + pkg).getPath();
            shadowOf(app.getPackageManager()).addPackage(info, stats(pkg, cacheBytes));
            processes.add(new RunningAppProcessInfo(pkg, 20000 + i, new String[] {pkg}));
            ProcessMemoryShadow.privateDirtyKb.put(20000 + i, kb);
            names.add(pkg);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
        return names;
    }

    private static PackageStats stats(String pkg, long cacheBytes) {
        PackageStats stats = new PackageStats(pkg);
        stats.cacheSize = cacheBytes;
        stats.dataSize = 4096;
        stats.codeSize = 2 * 1024 * 1024;
        return stats;
    }

    /** Makes dir and its missing parents; returns the topmost folder made (to remove), or null. */
    static File makeDirs(File dir) {
        File top = null;
        for (File f = dir; f != null && !f.exists(); f = f.getParentFile()) {
            top = f;
        }
        dir.mkdirs();
        return top;
    }

    static void delete(File f) {
        File[] children = f == null ? null : f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        if (f != null) {
            f.delete();
        }
    }

    /** Runs the main looper on (100 ms of its clock per step) until done holds, for up to 10 s. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }
}
