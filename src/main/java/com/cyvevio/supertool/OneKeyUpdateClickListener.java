/*
 * Acts on the action button according to statusCode, once an item click has set selectedInfo. If
 * there is no task for the url, it adds one. Otherwise STATUS_DOWNLOAD_CANCEL pauses and sets 448,
 * 448 resumes, 540 runs the upgrade, STATUS_NULL unzips the downloaded file again, and any other
 * code does nothing.
 */
package com.cyvevio.supertool;

import android.view.View;

import com.cyvevio.supertool.util.Logger;

// Download button click handler.
final class OneKeyUpdateClickListener implements View.OnClickListener {

    final OneKeyUpdateActivity activity;

    OneKeyUpdateClickListener(OneKeyUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String url = activity.selectedInfo.url;
        activity.downloadTask = activity.downloadManager.getDownloadInfo(url);
        if (null == activity.downloadTask) {
            com.lzy.okgo.request.GetRequest request = com.lzy.okgo.OkGo.get(url);
            activity.downloadManager.addTask(url, request, activity.downloadListener);
        } else if (OneKeyUpdateActivity.STATUS_DOWNLOAD_CANCEL == activity.statusCode) {
            activity.statusCode = 448;
            activity.actionButton.setText("继续");
            activity.downloadManager.pauseTask(activity.downloadTask.getTaskKey());
        } else if (448 == activity.statusCode) {
            activity.startDownload();
        } else if (540 == activity.statusCode) {
            try {
                activity.runUpgrade();
            } catch (Exception e) {
                // Any exception from runUpgrade is caught and turned into a toast instead of being
                // thrown on.
                activity.showToast("升级包已放至U盘，请参考刷机教程，完成刷机！");
            }
        } else if (OneKeyUpdateActivity.STATUS_NULL == activity.statusCode) {
            Logger.log("重新解压");
            activity.findUsbAndInstall(activity.downloadTask.getTargetPath(), activity.selectedInfo.md5);
        }
    }
}
