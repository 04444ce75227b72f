package com.cyvevio.supertool.appstore;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.w;

import com.cyvevio.supertool.util.Logger;

import java.util.ArrayList;

/**
 * 功能描述：下载事件监听器转发
 *
 */
final class DownloadEventForwarder extends w {

    final DownloadManager manager;

    DownloadEventForwarder(final DownloadManager downloadManager) {
        super();
        manager = downloadManager;
    }

    @Override
    protected final void a(final BaseDownloadTask task) {

        super.a(task);

        for (DownloadEventListener listener : ((ArrayList<DownloadEventListener>) manager.listeners.clone())) {
            listener.onDownloadEvent(task);
        }
    }

    /**
     * 下载异常
     */
    @Override
    protected final void a(final BaseDownloadTask task, final Throwable e) {
        super.a(task, e);
        for (DownloadEventListener listener : (ArrayList<DownloadEventListener>) manager.listeners.clone()) {
            listener.onDownloadEvent(task);
        }
    }

    @Override
    protected final void a(final BaseDownloadTask task, final int downloadedBytes,
                                       final int totalBytes) {
        super.a(task, downloadedBytes, totalBytes);
        for (DownloadEventListener listener : (ArrayList<DownloadEventListener>) manager.listeners.clone()) {
            listener.onDownloadEvent(task);
        }
        Logger.log("连接\t" + task.l());
    }


    @Override
    protected final void b(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
        super.b(task, soFarBytes, totalBytes);
        for (DownloadEventListener listener : (ArrayList<DownloadEventListener>) manager.listeners.clone()) {
            listener.onDownloadEvent(task);
        }
    }


    @Override
    protected final void c(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
        super.c(task, soFarBytes, totalBytes);
        for (DownloadEventListener listener : (ArrayList<DownloadEventListener>) manager.listeners.clone()) {
            listener.onDownloadEvent(task);
        }
    }

    @Override
    protected final void b(final BaseDownloadTask task) {

         super.b(task);

        for (DownloadEventListener listener : (ArrayList<DownloadEventListener>) manager.listeners.clone()) {
            listener.onDownloadEvent(task);
        }
    }

}
