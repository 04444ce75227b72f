/*
 * Static helpers and shared tables used across the app: size and date formatting, APK size lookup,
 * a description lookup backed by a JSON asset, APK installation, service and activity launching,
 * and simple file operations. loadDescriptions fills the two description maps once, and
 * resolveDescription reads them, so it must run first for table text to appear. installApk tries
 * three routes in order: a root shell through SystemShell, then an ADB connection, then the system
 * installer screen. AppInfoLoader reads the package blocklist kept here.
 */
package com.cyvevio.supertool.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.cyvevio.supertool.background.CleanNotifyService;
import com.cyvevio.supertool.background.SplashActivity;
import com.cyvevio.supertool.shell.AdbManager;
import com.cyvevio.supertool.util.Logger;
import com.umeng.analytics.MobclickAgent;
import com.konka.commontrack.TrackView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppUtils {

    public static final int[] colorPalette = new int[]{-15171915, -4438734, -9759396,
            -11777632, -10016625};

    public static final int colorPaletteSize = colorPalette.length;

    public static final String[] blockedModels = new String[]{"T60U",
            "818", "2995D", "2995DD", "2982", "2984", "K43", "TCL_5700", "TCL_801",};
    public static final int blockedModelCount = blockedModels.length;
    /**
     * Keyed by APK file name with the /system/app/ prefix and .apk suffix stripped, e.g. Foo for
     * /system/app/Foo.apk. descriptionsByPkg holds the same texts keyed by package name.
     */
    public static HashMap<String, String> descriptionsByApk = new HashMap<>();
    public static HashMap<String, String> descriptionsByPkg = new HashMap<>();
    public static boolean trackEnabled = false;
    public static TrackView trackView = null;


    /**
     * getDimension already converts the resource to pixels for the screen density; the int cast
     * truncates, so 10.7 px becomes 10.
     */
    public static int dimensionToPixels(Context context, int resId) {
        return (int) context.getResources().getDimension(resId);
    }

    public static String[] serviceNames = new String[]{"Concise", "CyveVioTool",
            "DefaultContainerService", "FakeStandby", "FusedLocation", "IOS7Launcher", "KKPackageInstaller-17",
            "KonkaTvProvider", "SettingsProvider", "SystemSetting", "SystemSetting2", "SystemSetting3", "SystemUI",
            "TVHotKey", "TVHotKey2", "TVSettings", "TVSettings2", "TVSettings3", "ApplicationAssistant-17", "Bluetooth",
            "BluetoothMonitor", "KKPinyinIME-17", "KeyChain", "InputDevices", "iFlyIME_TV", "MetroLauncher",
            "BluetoothSetting", "Bluetooth3DService", "RTK_engineer_menu", "RtkPoweroff", "STBServer", "konka_hotkey",
            "Vremote", "MultiMedia", "AliIME", "PackageInstaller", "PinyinIME", "DDUI", "CyveVioPackageInstaller",
            "FileExplorer", "SettingsRealtek", "TCL_RTK_TV"};
    public static final int serviceNameCount = serviceNames.length;
    /**
     * Packages hidden from AppInfoLoader lists, compared case-insensitively against each package
     * name.
     */
    public static String[] packageNames = new String[]{"com.konka.multimedia", "com.tv.dadaotool",
            "com.android.defcontainer", "com.konka.fakestandby", "com.android.location.fused", "com.konka.ios7launcher",
            "com.android.packageinstaller", "com.mstar.android.providers.tv", "com.android.providers.settings",
            "com.konka.systemsetting", "com.android.systemui", "com.konka.hotkey", "com.konka.tvsettings",
            "com.android.bluetooth", "BluetoothMonitor", "com.android.inputmethod.kkpinyin", "com.android.keychain",
            "com.android.inputdevices", "com.iflytek.xiri.ime", "com.konka.metrolauncher",
            "com.konka.bluetoothsetting", "com.konka.bluetooth3dservice", "com.rtk.engmenu", "com.konka.stbserver",
            "com.konka.vremote", "MultiMedia", "AliIME", "PackageInstaller", "PinyinIME", "android",
            "com.konka.upgrade", "com.tcl.tv", "com.cyvevio.apphelp", "com.tcl.fileexplorer", "com.tcl.settings",
            "com.android.inputmethod.pinyin", "com.android.systemui", "com.tcl.common.shortcutmenu",
            "com.tcl.commen.viewer", "com.tcl.common.mediaplayer", "com.cyvevio.ddlauncher", "com.tianci.tv",
            "com.tianci.de", "com.skyworth.iSwitchDtvService", "com.skyworthdigital.stb.dataprovider", "com.tianci.ipc",
            "com.tianci.system", "com.tianci.user", "com.skyworth.tvos.tv", "com.skyworth.tvos.mediaservice",
            "com.skyworth.tvos.systemservice", "com.skyworth.tvos.loaderservice", "com.skyworth.tvos.deservice",
            "com.skyworth.tvos.netservice", "com.android.providers.settings", "com.mstar.dbprovider",
            "com.tianci.media", "com.skyworth.tvos.suiservice", "com.skyworth.tvos.uiviewservice",
            "com.skyworth.colorful.uilogic", "com.skyworth.colorful.uiother"};

    public static final int packageNameCount = packageNames.length;

    /**
     * Picks a unit by magnitude and prints two decimals with the #.00 pattern. For example, 512
     * gives 512.00B, 2048 gives 2048/1024 = 2.00KB, and 5,000,000 gives 5000000/1048576 = 4.77MB.
     * Zero returns 0B.
     */
    public static String formatSize(long bytes) {
        String res = "0B";
        double modulus = 1024.00;
        DecimalFormat decimal = new DecimalFormat("#.00");
        if (bytes != 0) {
            if (bytes < modulus) {// B
                res = decimal.format((double) bytes) + "B";
            } else if (bytes < 1000 * 1000) {// K
                res = decimal.format(bytes / modulus) + "KB";
            } else if (bytes < 1000 * 1000 * 1000) {// M
                res = decimal
                        .format(bytes / (modulus * modulus)) + "MB";
            } else {// G
                res = decimal
                        .format(bytes / (modulus * modulus * modulus))
                        + "GB";
            }
        }
        return res;
    }


    /**
     * Returns the formatted size of the stream's available() count. It returns null when the file
     * is missing or opening it fails, and AppInfoLoader drops the app on null.
     */
    public static String getFileSize(String filePath) {
        File file = new File(filePath);
        long size = 0L;
        if (file != null && file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                size = fis.available();
                fis.close();
                return formatSize(size);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.log("获取文件大小, 文件不存在!");
        }
        return null;
    }

    /**
     * Tries the package-name map first, then the APK-file-name map. With no entry, mode 1 gets
     * defaultDescription and every other mode gets the fixed caution text.
     */
    public static String resolveDescription(String apkPath,
                                            String defaultDescription, String pkgName, int mode) {
        String preDescription = descriptionsByPkg.get(pkgName);
        if (preDescription == null) {
            // E.g. /system/app/Foo.apk becomes Foo; a path outside /system/app keeps its
            // directories, so it matches only a key written that way.
            String key = apkPath.replace("/system/app/", "");
            key = key.replace(".apk", "");
            preDescription = descriptionsByApk.get(key);
        }
        return preDescription == null ? mode != 1 ? "系统应用，谨慎处理"
                : defaultDescription : preDescription;
    }

    /**
     * Loads at most once per process, because it is skipped while descriptionsByApk has entries.
     * It expects an appDescription array whose objects each carry apkName, pkgName and
     * description, and puts each description into both maps.
     */
    public static void loadDescriptions(final Context context) {
        // An asset with no entries leaves the map empty, so the file is read again on the next
        // call.
        if (descriptionsByApk.isEmpty()) {
            try {
                InputStream inputStream = context.getAssets().open(
                        "description.json");
                InputStreamReader isr = new InputStreamReader(inputStream, "UTF-8");
                BufferedReader br = new BufferedReader(isr);
                String line;
                StringBuilder builder = new StringBuilder();
                while ((line = br.readLine()) != null) {
                    builder.append(line);
                }
                br.close();
                isr.close();

                String json = builder.toString();
                JSONObject obj = new JSONObject(json);
                JSONArray arr = obj.getJSONArray("appDescription");
                JSONObject service;
                for (int i = 0; i < arr.length(); i++) {
                    service = arr.getJSONObject(i);
                    String apkName = service.getString("apkName");
                    String pkgName = service.getString("pkgName");
                    String description = service.getString("description");
                    descriptionsByApk.put(apkName, description);
                    descriptionsByPkg.put(pkgName, description);
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                // A JSON error stops the loop, leaving only the entries read before it. If any
                // were read, the map is no longer empty and later calls skip loading.
                e.printStackTrace();
            }
        }
    }

    // adb或者Originos直接安装
    public static void installApk(final Context context, final String apkPath) {
        // Done before every route, because each route hands the path to another process to read.
        chmod644(apkPath);
        // A probe: success means the root shell, or its fallback, can run commands, so the install
        // goes through pm.
        if (SystemShell.executeSpaceCommand()) {
            String cmd;
            // Lets pm pass through this app's files directory (others may enter, not list or
            // write it) to read an APK stored there; the files inside keep their own modes.
            cmd = "chmod 771 /data/data/com.cyvevio.supertool/files";
            SystemShell.executeSingleCommand(cmd);
            // installCmd ends with a space, so the command becomes pm install -r followed by the
            // path.
            cmd = SystemShell.installCmd + apkPath;
            SystemShell.executeSingleCommand(cmd);
        } else {
            // ADB is tried only when a device is connected. A successful install ends here;
            // otherwise the system installer screen is opened.
            if (AdbManager.getInstance().isDeviceConnected() && AdbManager.getInstance().installApk(apkPath))
                return;
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets this start an activity from a context that is not itself an activity.
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.setDataAndType(Uri.fromFile(new File(apkPath)),
                    "application/vnd.android.package-archive");
            try {
                context.startActivity(installIntent);
            } catch (Exception ex) {
                Logger.log("不能完成安装过程");
                MobclickAgent.onEvent(context, "Fatal_Install_APK", Build.BRAND);
            }
        }
    }

    /**
     * Same lookup as getFileSize, but it returns raw bytes. 0 comes back both for a missing file
     * and on error, so those cases look like an empty file.
     */
    public static long getFileSizeBytes(String filePath) {
        File file = new File(filePath);
        long size = 0L;
        if (file != null && file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                size = fis.available();
                fis.close();
                return size;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.log("获取文件大小, 文件不存在!\t" + filePath);
        }
        return 0L;
    }


    /**
     * A new formatter is made on each call, since SimpleDateFormat is not thread-safe; the output
     * uses the default locale.
     */
    public static String formatDate(long current) {
        SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return timeFormatter.format(new Date(current));
    }

    /**
     * True once more than 3*60*1000 = 180000 ms have passed since the stored home clean time; at
     * exactly 180000 ms it is still false.
     */
    public static boolean needsRefresh(Context context) {
        // 强制刷新3分钟
        return System.currentTimeMillis() - AppSettings.getHomeCleanTime(context) > 3 * 60 * 1000;
    }

    /**
     * Used only as an existence check: NameNotFoundException means not installed, and the returned
     * package data is ignored.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    public static void ensureServiceRunning(final Context context) {
        boolean isRunning = false;
        // 管理所有的Service
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 30 running services reported are scanned. If more are running, this
        // service may be missed and a start request sent anyway; startService on a running service
        // just delivers the intent again.
        List<ActivityManager.RunningServiceInfo> runningService = activityManager.getRunningServices(30);
        if (runningService.size() > 0) {
            for (int i = 0; i < runningService.size(); i++) {
                if (runningService.get(i).service.getClassName().equals(CleanNotifyService.class.getName())) {
                    isRunning = true;
                    break;
                }
            }
        }
        if (!isRunning) {
            Logger.log("启动服务\t" + "Nb");
            // Started with action DXD, which the service receives in its start intent.
            Intent startIntent = new Intent(context, CleanNotifyService.class);
            startIntent.setAction("DXD");
            context.startService(startIntent);
        } else {
            Logger.log("服务已经启动了！！");
        }
    }

    public static boolean fileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    public static void openSplashActivity(final Context context) {
        Intent splashIntent = new Intent();
        // NEW_TASK allows starting from a non-activity context; RESET_TASK_IF_NEEDED lets the
        // system reset an existing task as a launcher start would.
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        splashIntent.setClass(context, SplashActivity.class);
        context.startActivity(splashIntent);
    }

    /**
     * Does nothing for a missing path, and the result of the delete is not reported.
     */
    public static void deleteFile(String filePath) {
        File pkgFile = new File(filePath);
        if (pkgFile.exists())
            pkgFile.delete();
    }

    // shell执行chmod: readable by all (pm and the system installer), writable only by this app
    private static boolean chmod644(String path) {
        Process process = null;
        int result = -1;
        try {
            process = Runtime.getRuntime().exec("chmod 644 " + path);
            result = process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                // destroy runs in finally, so the process handle is released even when waitFor
                // throws.
                process.destroy();
            }
        }
        // True only for exit status 0; if exec throws, result stays -1, which gives false.
        return result == 0;
    }


}
