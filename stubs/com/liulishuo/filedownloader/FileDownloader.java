package com.liulishuo.filedownloader;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the FileDownloader facade; tasks download over okhttp (see stub.StubNet). */
public class FileDownloader {
    private static final FileDownloader INSTANCE = new FileDownloader();
    static final Map<Integer, BaseDownloadTask> RUNNING = new HashMap<>();

    public static void setup(Context c) {
    }

    public static FileDownloader getImpl() {
        return INSTANCE;
    }

    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(url);
    }

    /** Pauses the running task with this id. */
    public void pause(int id) {
        BaseDownloadTask task;
        synchronized (RUNNING) {
            task = RUNNING.remove(id);
        }
        if (task != null) {
            task.pause();
        }
    }
}
