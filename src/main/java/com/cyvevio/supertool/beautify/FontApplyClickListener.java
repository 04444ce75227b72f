/*
 * Confirm-button handler of the font dialog, which overwrites the system fonts from the source
 * chosen in activity.source and then asks for a reboot. Each branch builds nine shell commands
 * (remount /system, copy, chmod 777, sync), runs them through SystemShell.runCommandsWithFallback,
 * waits 1.6 s, and compares CRCs of the source and destination files with
 * FileHashUtils.getFileCRC. Matching CRCs lead to activity.requestRootReboot. A mismatch shows a
 * copy-failed tip, and the device keeps running.
 */
package com.cyvevio.supertool.beautify;

import android.view.View;

import com.cyvevio.supertool.common.SystemShell;
import com.cyvevio.supertool.util.FileHashUtils;
import com.cyvevio.supertool.view.RootTipToast;

import java.io.File;

final class FontApplyClickListener implements View.OnClickListener {

    final FontChangeActivity activity;

    FontApplyClickListener(FontChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // source: 0 USB drive, 1 restore default, 2 downloaded font
        if (activity.source == activity.sourceDefault) {
            // The default source restores from backups kept next to the fonts:
            // DroidSansFallback.ttf.bat goes back to DroidSansFallback.ttf, and DroidSans.ttf.bat
            // goes to Roboto-Regular.ttf.
            String[] commands = new String[9];
            commands[0] = "";
            commands[1] = "";
            commands[2] = " ";
            commands[3] = "";
            commands[4] = "";
            commands[5] = "";
            commands[6] = "";
            commands[7] = "";
            commands[8] = "";
            commands[0] = "mount -o remount rw /system";
            commands[1] = "mount -o remount  /system";
            // Each copy is issued twice, once with plain cp and once through /system/bin/busybox
            // cp. The chmod pair below follows the same pattern.
            commands[2] = "cp -f /system/fonts/DroidSansFallback.ttf.bat  /system/fonts/DroidSansFallback.ttf";
            commands[3] = "/system/bin/busybox cp -f /system/fonts/DroidSansFallback.ttf.bat  /system/fonts/DroidSansFallback.ttf";
            commands[4] = "cp -f  /system/fonts/DroidSans.ttf.bat  /system/fonts/Roboto-Regular.ttf";
            commands[5] = "/system/bin/busybox cp -f /system/fonts/DroidSans.ttf.bat  /system/fonts/Roboto-Regular.ttf";
            commands[6] = "chmod 777    /system/fonts/DroidSansFallback.ttf   /system/fonts/Roboto-Regular.ttf";
            commands[7] = "/system/bin/busybox chmod 777   /system/fonts/DroidSansFallback.ttf  /system/fonts/Roboto-Regular.ttf";
            commands[8] = "sync";
            SystemShell.runCommandsWithFallback(commands);
            try {
                // Blocks the click thread for 1.6 s between running the commands and reading the
                // copied files back for hashing.
                Thread.sleep(1600L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Verification is done per pair: each backup's CRC must equal the CRC of the file
            // restored from it. Both copies must match before the reboot is requested.
            String fallbackBackupHash = FileHashUtils.getFileCRC("/system/fonts/DroidSansFallback.ttf.bat");
            String sansBackupHash = FileHashUtils.getFileCRC("/system/fonts/DroidSans.ttf.bat");
            if (fallbackBackupHash.equals(FileHashUtils.getFileCRC("/system/fonts/DroidSansFallback.ttf"))
                    && sansBackupHash.equals(FileHashUtils.getFileCRC("/system/fonts/Roboto-Regular.ttf"))) {
                activity.requestRootReboot();
            } else {
                RootTipToast.showTip(activity.appContext, "拷贝失败，请再试一次");
            }
        } else if (activity.source == activity.sourceUsb) {
            // USB source: the font is looked up only one level below /mnt/usb/. For example,
            // /mnt/usb/sda1/DroidSansFallback.ttf is found, but /mnt/usb/DroidSansFallback.ttf is
            // not, because listFiles() on a plain file gives null and the entry is skipped.
            File usbDir = new File("/mnt/usb/");
            String fontPath = null;
            if (usbDir.exists()) {
                File[] allFiles = usbDir.listFiles();
                search:
                for (int i = 0; allFiles != null && i < allFiles.length; i++) {
                    File usbFile = new File(allFiles[i].getPath());
                    if (usbFile.exists()) {
                        File[] files = usbFile.listFiles();
                        if (files != null) {
                            for (int j = 0; j < files.length; j++) {
                                if (files[j].getName().equals("DroidSansFallback.ttf")) {
                                    fontPath = files[j].getAbsolutePath();
                                    // The labelled break leaves both loops at the first match.
                                    // With several drives mounted, the first one listed wins, and
                                    // File.listFiles does not guarantee that order.
                                    break search;
                                }
                            }
                        } else {
                            continue;
                        }
                    }
                }
            }
            // When no match is found, the method returns before any shell command runs.
            if (fontPath == null) {
                RootTipToast.showTip(activity.appContext, "在U盘里边找不到 DroidSansFallback.ttf 文件");
                return;
            }
            String[] commands = new String[9];
            commands[0] = "";
            commands[1] = "";
            commands[2] = " ";
            commands[3] = "";
            commands[4] = "";
            commands[5] = "";
            commands[6] = "";
            commands[7] = "";
            commands[8] = "";
            commands[0] = "mount -o remount rw /system";
            commands[1] = "mount -o remount  /system";
            // The same USB file is copied over both DroidSansFallback.ttf and Roboto-Regular.ttf.
            // The search above runs again at confirm time, so the copied path is whatever is found
            // now.
            commands[2] = "cp -f " + fontPath + " /system/fonts/DroidSansFallback.ttf";
            commands[3] = "cp -f  " + fontPath + " /system/fonts/Roboto-Regular.ttf";
            commands[4] = "/system/bin/busybox cp -f " + fontPath + " /system/fonts/DroidSansFallback.ttf";
            commands[5] = "/system/bin/busybox  cp  -f " + fontPath + " /system/fonts/Roboto-Regular.ttf";
            commands[6] = "chmod 777  /system/fonts/DroidSansFallback.ttf  /system/fonts/Roboto-Regular.ttf";
            commands[7] = "/system/bin/busybox  chmod 777  /system/fonts/DroidSansFallback.ttf   /system/fonts/Roboto-Regular.ttf";
            commands[8] = "sync";
            SystemShell.runCommandsWithFallback(commands);
            try {
                Thread.sleep(1600L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // One source CRC is checked against both targets, and a mismatch on either counts as a
            // failed copy.
            String fontHash = FileHashUtils.getFileCRC(fontPath);
            if (fontHash.equals(FileHashUtils.getFileCRC("/system/fonts/DroidSansFallback.ttf"))
                    && fontHash.equals(FileHashUtils.getFileCRC("/system/fonts/Roboto-Regular.ttf"))) {
                activity.requestRootReboot();
            } else {
                RootTipToast.showTip(activity.appContext, "拷贝失败，请再试一次");
            }
        } else if (activity.source == activity.sourceMix) {
            // Downloaded source: copies the file that FontItemClickListener downloaded to
            // activity.fontPath (the app files directory, set in onCreate). It is verified the
            // same way as the USB branch.
            String fontPath = activity.fontPath;
            String[] commands = new String[9];
            commands[0] = "";
            commands[1] = "";
            commands[2] = " ";
            commands[3] = "";
            commands[4] = "";
            commands[5] = "";
            commands[6] = "";
            commands[7] = "";
            commands[8] = "";
            commands[0] = "mount -o remount rw /system";
            commands[1] = "mount -o remount  /system";
            commands[2] = "cp -f " + fontPath + " /system/fonts/DroidSansFallback.ttf";
            commands[3] = "cp -f  " + fontPath + " /system/fonts/Roboto-Regular.ttf";
            commands[4] = "/system/bin/busybox cp -f " + fontPath + " /system/fonts/DroidSansFallback.ttf";
            commands[5] = "/system/bin/busybox  cp  -f " + fontPath + " /system/fonts/Roboto-Regular.ttf";
            commands[6] = "chmod 777  /system/fonts/DroidSansFallback.ttf  /system/fonts/Roboto-Regular.ttf";
            commands[7] = "/system/bin/busybox  chmod 777  /system/fonts/DroidSansFallback.ttf   /system/fonts/Roboto-Regular.ttf";
            commands[8] = "sync";
            SystemShell.runCommandsWithFallback(commands);
            try {
                Thread.sleep(1600L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            String fontHash = FileHashUtils.getFileCRC(fontPath);
            if (fontHash.equals(FileHashUtils.getFileCRC("/system/fonts/DroidSansFallback.ttf"))
                    && fontHash.equals(FileHashUtils.getFileCRC("/system/fonts/Roboto-Regular.ttf"))) {
                activity.requestRootReboot();
            } else {
                RootTipToast.showTip(activity.appContext, "拷贝失败，请再试一次");
            }
        }
    }
}
