/*
 * Handles the font screen's three buttons, font_btn_usb, font_btn_defalut and font_btn_mix, which
 * all share one instance of this listener. The USB and default buttons set activity.source and
 * open the confirm dialog, whose confirm button runs FontApplyClickListener. The mix button acts
 * on activity.state instead. When SystemShell.executeSpaceCommand() returns false, the USB and
 * default buttons open NoRootTipActivity; executeSpaceCommand is still called first even for the
 * mix button.
 */
package com.cyvevio.supertool.beautify;

import android.content.Intent;
import android.view.View;

import com.cyvevio.supertool.NoRootTipActivity;
import com.cyvevio.supertool.R;
import com.cyvevio.supertool.common.SystemShell;
import com.cyvevio.supertool.view.RootTipToast;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

final class FontButtonClickListener implements View.OnClickListener {

    final FontChangeActivity activity;

    FontButtonClickListener(FontChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (SystemShell.executeSpaceCommand() || view.getId() == R.id.font_btn_mix) {
            switch (view.getId()) {
                case R.id.font_btn_usb:
                    // source 0: font file from a USB drive
                    activity.source = activity.sourceUsb;
                    // Uses the same one-level search under /mnt/usb/ as FontApplyClickListener,
                    // but only to decide whether to open the dialog. The path found is not stored,
                    // and the apply step searches again.
                    File usbDir = new File("/mnt/usb/");
                    String usbFontPath = null;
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
                                            usbFontPath = files[j].getAbsolutePath();
                                            break search;
                                        }
                                    }
                                } else {
                                    continue;
                                }
                            }
                        }
                    }
                    // A missing file gives a tip and falls through to break with no dialog. A
                    // found file opens the dialog and returns.
                    if (usbFontPath == null) {
                        RootTipToast.showTip(activity.appContext, "在U盘里边找不到 DroidSansFallback.ttf 文件");
                    }
                    if (usbFontPath != null) {
                        activity.showConfirmDialog();
                        return;
                    }
                    break;
                case R.id.font_btn_mix:
                    // state: 0 idle, 1 list load failed, 2 download failed, 3 downloaded, 4 downloading
                    if (activity.state == activity.stateIdle) {
                        // Idle covers both a loaded list and the initial load still running, with
                        // nothing downloading, so the button (labelled 退出) closes the screen.
                        activity.finish();
                    } else if (activity.state == activity.stateLoadFailed) {
                        // After a failed list load the button reads 重新获取. Pressing it goes back to
                        // idle, relabels the button, shows the scan bar and requests the list
                        // again. A second press while that request is running therefore finishes
                        // the activity.
                        activity.state = activity.stateIdle;
                        activity.mainButton.setText("取消");
                        activity.scanBar.setVisibility(View.VISIBLE);
                        activity.loadFontList();
                    } else if (activity.state == activity.stateDownloadFailed) {
                        activity.finish();
                    } else if (activity.state == activity.stateDownloaded) {
                        // source 2: downloaded font
                        activity.source = activity.sourceMix;
                        activity.showConfirmDialog();
                    } else if (activity.state == activity.stateDownloading) {
                        // Cancelling a running download pauses the task and marks it as failed.
                        // Clearing selectedIndex lets FontItemClickListener accept a click on the
                        // same row again, and the button now exits.
                        activity.mainButton.setText("退出");
                        activity.state = activity.stateDownloadFailed;
                        activity.selectedIndex = -1;
                        FileDownloader.getImpl().pause(activity.downloadTaskId);
                    }
                    break;
                case R.id.font_btn_defalut:
                    // source 1: restore the backed-up system font
                    activity.source = activity.sourceDefault;
                    // Restoring needs no file lookup here, because the .bat backups are read from
                    // /system/fonts when the change is applied.
                    activity.showConfirmDialog();
                    break;
                default:
                    break;
            }
            return;
        }
        // Reached only when executeSpaceCommand() returns false and the button is not
        // font_btn_mix.
        Intent intent = new Intent();
        intent.setClass(activity, NoRootTipActivity.class);
        activity.startActivity(intent);
    }
}
