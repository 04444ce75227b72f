/*
 * Passes okserver download events to OneKeyUpdateActivity. Progress and finish go to the
 * activity's own handlers, and an error leaves the download in status 448 with a retry label.
 */
package com.cyvevio.supertool;

import com.cyvevio.supertool.util.Logger;

// Download callback handler that manages progress updates and completion.
final class OneKeyDownloadListener extends com.lzy.okserver.listener.DownloadListener {

    final OneKeyUpdateActivity activity;

    OneKeyDownloadListener(OneKeyUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(String error) {
        if (null != error) {
            Logger.log("onError\t" + error);
        }
        // In status 448, the next action button click restarts the download through startDownload.
        activity.statusCode = 448;
        activity.actionButton.setText("重试");
    }

    @Override
    public final void onProgress(com.lzy.okserver.download.DownloadInfo task) {
        Logger.log("onFinish\t" + task.getTargetPath());
        activity.updateDownloadProgress(task);
    }

    @Override
    public final void onFinish(com.lzy.okserver.download.DownloadInfo task) {
        activity.onDownloadComplete(task);
    }
}
