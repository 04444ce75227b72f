/*
 * Runs shell commands as root through su, an ADB connection, or a fallback, and holds shell
 * command strings chosen for the device. A static initializer sets the command strings once, from
 * the OS release and model: one set calls tools by plain name, the other through
 * /system/bin/busybox. executeSingleCommand and executeSpaceCommand go through
 * runCommandsWithFallback, which tries su first. Only when a given APK exists under /system/app
 * does it fall back to listFiles. executeCommand and executeCommands use ADB and need setContext
 * to have been called first. The model checks are substring tests on Build fields.
 */
package com.cyvevio.supertool.common;

import android.content.Context;
import android.os.Build;

import com.cyvevio.supertool.shell.AdbManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class SystemShell {

    public static Context appContext;
    public static String rebootRecoveryCmd;
    public static String moveCmd;
    public static String installCmd;
    public static String chmodCmd;
    public static String remountSystemCmd;
    public static String copyCmd;
    public static String syncCmd;
    public static String uninstallCmd;
    public static String removeCmd;
    public static String chmodRecursiveCmd;
    public static String rebootCmd;
    public static String spaceSeparator;


    static {
        // Android 4.3 or 4.4 and these models get the plain-name set; its remount omits rw and its
        // copy uses -r instead of -f.
        if (Build.VERSION.RELEASE.startsWith("4.4") || Build.VERSION.RELEASE.startsWith("4.3") || isKkTvModel()
                || Build.MODEL.contains("2992") || Build.MODEL.contains("rtd299x_tv030")) {
            chmodCmd = "chmod  777 ";
            chmodRecursiveCmd = "chmod  -R 777 ";
            copyCmd = "cp  -r ";
            moveCmd = "mv -f";
            removeCmd = "rm -rf ";
            syncCmd = "sync";
            spaceSeparator = " ";
            rebootRecoveryCmd = "reboot recovery";
            rebootCmd = "reboot";
            remountSystemCmd = "mount -o remount /system";
            installCmd = "pm install -r ";
            uninstallCmd = "pm uninstall ";
        } else {
            chmodCmd = "/system/bin/busybox chmod 777 ";
            chmodRecursiveCmd = "/system/bin/busybox chmod -R 777 ";
            copyCmd = " /system/bin/busybox cp -f ";
            moveCmd = " /system/bin/busybox mv -f ";
            removeCmd = " /system/bin/busybox rm -rf ";
            syncCmd = " /system/bin/busybox sync";
            spaceSeparator = " ";
            rebootRecoveryCmd = "reboot recovery";
            rebootCmd = "reboot";
            remountSystemCmd = "mount -o remount rw /system";
            installCmd = "pm install -r ";
            uninstallCmd = "pm uninstall ";
        }
    }

    /**
     * Must run before executeCommand or executeCommands, which read the ADB setting through this
     * context.
     */
    public static void setContext(Context context) {
        appContext = context;
    }


    /**
     * Sends only a blank line, so this works as a probe: true means su answered or the fallback
     * condition held and its run did not fail.
     */
    public static boolean executeSpaceCommand() {
        return executeSingleCommand(spaceSeparator);
    }

    /**
     * 指定adb模式内部执行单条命令
     */
    public static boolean executeCommand(String command) {
        // Only the ADB route is used here, with no su fallback. The result is true only when the
        // setting is on and the root run returns 0.
        if (AppSettings.isUseAdb(appContext)) {
            if (AdbManager.getInstance().runAsRoot(command) == 0)
                return true;
        }
        return false;
    }

    // 如果su或者ls失败(su工作不正常或者本身rom就没有)，直接使用指定命令执行
    public static boolean runCommandsWithFallback(String[] commands) {
        // If su did not take the commands, the fallback runs only when /system/app/CyveVioTool.apk
        // exists; otherwise the result is false.
        if (!runAsSu(commands)) {
            File f = new File("/system/app/CyveVioTool.apk");
            boolean result = f.exists();
            if (result) {
                return listFiles(commands);
            } else {
                return false;
            }
        }
        return true;
    }

    public static boolean isSkyworthModel() {
        return Build.MODEL.contains("Skyworth");
    }

    public static boolean isKkTvModel() {
        return Build.MODEL.contains("KKTV_K43");
    }

    /** Konka TVs, which play their boot animation from /data/misc/konka/AdBoot. */
    public static boolean usesAdBootPath() {
        return Build.MANUFACTURER.contains("Konka") || Build.MODEL.toUpperCase().contains("KONKA");
    }

    /** The models grouped with KKTV_K43 above, which keep their boot animation in /system/media. */
    public static boolean usesSystemMediaBoot() {
        return Build.MODEL.contains("2992") || Build.MODEL.contains("rtd299x_tv030");
    }

    /**
     * Substring tests, so any model containing 2995, such as 2995D or 2995DD, matches too.
     */
    public static boolean isSpecialModel() {
        return Build.MODEL.contains("2992") || Build.MODEL.contains("2982") || Build.MODEL.contains("2995") || Build.MODEL.contains("Smart");
    }

    public static boolean executeSingleCommand(String command) {
        // Wraps one command in an array for the su path and its fallback; this path never uses
        // ADB.
        return runCommandsWithFallback(new String[]{command});
    }

    /**
     * adb模式下执行一批命令
     */
    public static boolean executeCommands(String[] commands) {
        // Runs the batch over ADB; true only if the setting is on and runAllAsRoot returns 0.
        if (AppSettings.isUseAdb(appContext)) {
            if (AdbManager.getInstance().runAllAsRoot(commands) == 0)
                return true;
        }
        return false;
    }

    /**
     * Sends echo test and waits for one output line; null means the shell closed without
     * answering, so false. Otherwise all commands are written and flushed. True means they were
     * handed to the shell, not that they succeeded, since the exit status is never read.
     */
    private static boolean runAsSu(String[] commands) {
        boolean result;
        try {
            Process process = Runtime.getRuntime().exec("su");
            InputStream es = process.getInputStream();
            InputStreamReader isr = new InputStreamReader(es);
            BufferedReader buff = new BufferedReader(isr);
            DataOutputStream dos = new DataOutputStream(process.getOutputStream());
            dos.writeBytes("echo test" + "\n");
            dos.flush();
            String line = buff.readLine();
            if (line == null) {
                result = false;
            } else {
                for (int i = 0; i < commands.length; i++) {
                    dos.writeBytes(commands[i] + "\n");
                }
                dos.flush();
                result = true;
            }
            es.close();
            isr.close();
            buff.close();
            // Closing the output stream ends the shell's input, so it exits after running what was
            // queued.
            dos.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, for example when su cannot be started, returns false.
            return false;
        }
        return result;
    }

    /**
     * An exception on one command is logged and the loop goes on. The result is false if any
     * command could not be run.
     */
    private static boolean listFiles(String[] commands) {
        boolean result = true;
        for (int i = 0; i < commands.length; i++) {
            try {
                // Each command string becomes an argument to system/xbin/ls rather than a command
                // of its own; the output lines are printed.
                String command = "system/xbin/ls " + commands[i] + "\n";
                Process process = Runtime.getRuntime().exec(command);
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        process.getInputStream()));

                String line = "";

                while ((line = reader.readLine()) != null) {
                    System.out.println(line);
                    process.waitFor();
                }
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    public static boolean isRtdModel() {
        return Build.MODEL.contains("rtd299x_tv030") || Build.MODEL.contains("TCL_2995");
    }
}
