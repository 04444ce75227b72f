package com.cyvevio.supertool.appstore;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * 功能描述：下载事件回调接口
 *
 */
public interface DownloadEventListener {

    /**
     * 事件通知方法，每次下载事件，都会回调该方法
     *
     * @param task 事件对应的下载任务，通过task，可取得当时的下载状态、进度等
     */
    void onDownloadEvent(BaseDownloadTask task);
}
