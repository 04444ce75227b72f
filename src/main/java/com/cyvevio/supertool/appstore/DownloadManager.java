/*
 * Submits downloads to FileDownloader and keeps the listeners that one shared
 * DownloadEventForwarder notifies for every task. Listeners match events to downloads by the URL
 * set as the task tag.
 */
package com.cyvevio.supertool.appstore;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.FileDownloadSampleListener;

import com.cyvevio.supertool.util.Logger;

import java.util.ArrayList;

/**
 *
 * 功能描述：下载任务管理类
 *
 */
public final class DownloadManager {

    /**
     * Returns the holder's instance, which is created when the holder class is first initialized.
     */
    public static DownloadManager getInstance() {
        return DownloadManagerHolder.INSTANCE;
    }

    ArrayList<DownloadEventListener> listeners =
            new ArrayList<DownloadEventListener>();

    private FileDownloadSampleListener downloadListener = new DownloadEventForwarder(
            this);

    /**
     *
     * 提交下载请求
     *
     * @param url 下载地址
     * @param path 本地存储路径。 如/sdcard/***
     *
     * @return 返回唯一的下载任务ID
     */
    public final int enqueue(final String url, final String path) {

        Logger.log("下载列表" + listeners.size());

        // Tagging each task with its URL lets listeners match events to an app; start returns the
        // task id.
        return FileDownloader.getImpl().create(url)
                .setPath(path)
                .b()
                .a()
                .setListener(downloadListener)
                .setTag(url)
                .start();
    }

    /**
     * 添加下载状态监听
     */
    public final void addListener(final DownloadEventListener listener) {
        // Duplicates, judged by equals, are ignored so that a listener is not called twice per
        // event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 移除下载状态监听
     */
    public final void removeListener(final DownloadEventListener listener) {
        // Removes one occurrence and does nothing if the listener is absent.
        listeners.remove(listener);
    }

}
