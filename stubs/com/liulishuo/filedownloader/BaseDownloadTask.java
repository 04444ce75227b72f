package com.liulishuo.filedownloader;

import java.io.IOException;

import okhttp3.Call;
import stub.StubNet;

/**
 * Stand-in for FileDownloader's task: GET the url into the path over okhttp. The status byte
 * (1 pending, 3 progress, -3 completed, -1 error, -2 paused, -4 warn) is set on the main looper
 * with the event that reports it.
 */
public class BaseDownloadTask {
    private final String url;
    private String path;
    private FileDownloadSampleListener listener;
    private Object tag;
    private int id;
    private volatile byte status;
    private volatile boolean paused;
    private volatile int soFar;
    private volatile int total;
    private volatile Throwable error;
    private Call call;

    BaseDownloadTask(String url) {
        this.url = url;
    }

    /** The full target file path. */
    public BaseDownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    /** a(), b() and c() are call options that the stand-in does not model: each returns the task as it is. */
    public BaseDownloadTask a() {
        return this;
    }

    public BaseDownloadTask b() {
        return this;
    }

    public BaseDownloadTask c() {
        return this;
    }

    public BaseDownloadTask setListener(FileDownloadSampleListener listener) {
        this.listener = listener;
        return this;
    }

    public BaseDownloadTask setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** Starts the download and returns its id; events come later on the main looper. */
    public int start() {
        id = (url + path).hashCode();
        synchronized (FileDownloader.RUNNING) {
            if (FileDownloader.RUNNING.containsKey(id)) {
                deliver((byte) -4, () -> listener.warn(this));
                return id;
            }
            FileDownloader.RUNNING.put(id, this);
        }
        call = StubNet.call(url);
        deliver((byte) 1, () -> listener.pending(this, 0, 0));
        StubNet.WORKERS.execute(this::run);
        return id;
    }

    private void run() {
        try {
            StubNet.download(call, path, (so, all, report) -> {
                soFar = (int) so;
                total = (int) all;
                if (report && all > 0) {
                    deliver((byte) 3, () -> listener.progress(this, (int) so, (int) all));
                }
            });
            deliver((byte) -3, () -> listener.completed(this));
        } catch (IOException e) {
            error = e;
            deliver((byte) -1, () -> listener.error(this, e));
        } finally {
            synchronized (FileDownloader.RUNNING) {
                FileDownloader.RUNNING.remove(id, this);
            }
        }
    }

    void pause() {
        paused = true;
        call.cancel();
        StubNet.post(() -> {
            status = -2;
            listener.paused(this, soFar, total);
        });
    }

    private void deliver(final byte newStatus, final Runnable event) {
        StubNet.post(() -> {
            if (paused) {
                return;
            }
            status = newStatus;
            event.run();
        });
    }

    public byte getStatus() {
        return status;
    }

    public String getTargetFilePath() {
        return path;
    }

    public int getSmallFileSoFarBytes() {
        return soFar;
    }

    public int getSmallFileTotalBytes() {
        return total;
    }

    public Object getTag() {
        return tag;
    }

    public Throwable getErrorCause() {
        return error;
    }
}
