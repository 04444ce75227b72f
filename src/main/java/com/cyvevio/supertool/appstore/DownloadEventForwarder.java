/*
 * Acts as the single FileDownloader listener shared by every task that DownloadManager starts, and
 * passes each callback on to all registered DownloadEventListeners. Every override calls the base
 * method and then hands only the task to each listener, so listeners read the event kind and
 * progress from the task itself. The listener list belongs to DownloadManager and is read through
 * its package-private field.
 */
package com.cyvevio.supertool.appstore;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;

import com.cyvevio.supertool.util.Logger;

import java.util.ArrayList;

/**
 * 功能描述：下载事件监听器转发
 *
 */
final class DownloadEventForwarder extends FileDownloadSampleListener {

    final DownloadManager manager;

    DownloadEventForwarder(final DownloadManager downloadManager) {
        super();
        manager = downloadManager;
    }

    @Override
    protected final void completed(final BaseDownloadTask task) {

        super.completed(task);

        // Iterates a clone, so a listener can add or remove listeners during dispatch without a
        // ConcurrentModificationException on the shared list.
        for (DownloadEventListener listener : ((ArrayList<DownloadEventListener>) manager.listeners.clone())) {
            listener.onDownloadEvent(task);
        }
    }

    /**
     * 下载异常
     */
    @Override
    protected final void error(final BaseDownloadTask task, final Throwable e) {
        super.error(task, e);
        // Errors are forwarded like every other event; listeners tell them apart through the
        // task's status.
        for (DownloadEventListener listener : (ArrayList<DownloadEventListener>) manager.listeners.clone()) {
            listener.onDownloadEvent(task);
        }
    }

    @Override
    protected final void pending(final BaseDownloadTask task, final int downloadedBytes,
                                       final int totalBytes) {
        super.pending(task, downloadedBytes, totalBytes);
        for (DownloadEventListener listener : (ArrayList<DownloadEventListener>) manager.listeners.clone()) {
            listener.onDownloadEvent(task);
        }
        Logger.log("连接\t" + task.getTargetFilePath());
    }


    @Override
    protected final void progress(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
        super.progress(task, soFarBytes, totalBytes);
        // Progress callbacks arrive repeatedly during a download, so every listener runs on each
        // one.
        for (DownloadEventListener listener : (ArrayList<DownloadEventListener>) manager.listeners.clone()) {
            listener.onDownloadEvent(task);
        }
    }


    @Override
    protected final void paused(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
        super.paused(task, soFarBytes, totalBytes);
        for (DownloadEventListener listener : (ArrayList<DownloadEventListener>) manager.listeners.clone()) {
            listener.onDownloadEvent(task);
        }
    }

    @Override
    protected final void warn(final BaseDownloadTask task) {

         super.warn(task);

        for (DownloadEventListener listener : (ArrayList<DownloadEventListener>) manager.listeners.clone()) {
            listener.onDownloadEvent(task);
        }
    }

}
