/*
 * Selects a ROM entry and drives its download, using the entry's url as the task key.
 */
package com.cyvevio.supertool;

import android.view.View;

import com.cyvevio.supertool.data.bean.ImgUpdateInfo;

// Per-ROM item click handler.
final class OneKeyItemClickListener implements View.OnClickListener {

    final OneKeyUpdateActivity activity;
    private final ImgUpdateInfo info;

    OneKeyItemClickListener(OneKeyUpdateActivity activity, ImgUpdateInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public final void onClick(View v) {
        activity.selectedInfo = info;
        activity.downloadTask = activity.downloadManager.getDownloadInfo(info.url);
        // If there is no task for this url yet, a GET task is added with the activity's shared
        // listener. State 4 goes straight to onDownloadComplete, as onFinish does. Any other state
        // resumes through startDownload.
        if (null == activity.downloadTask) {
            com.lzy.okgo.request.GetRequest request = com.lzy.okgo.OkGo.get(info.url);
            activity.downloadManager.addTask(info.url, request, activity.downloadListener);
        } else if (4 == activity.downloadTask.getState()) {
            activity.onDownloadComplete(activity.downloadTask);
        } else {
            activity.startDownload();
        }
    }
}
