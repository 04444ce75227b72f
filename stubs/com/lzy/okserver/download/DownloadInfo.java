package com.lzy.okserver.download;

import com.lzy.okserver.listener.DownloadListener;

import java.io.IOException;

import okhttp3.Call;
import stub.StubNet;

/**
 * Stand-in for OkServer's download task, over okhttp. States: 0 none, 1 waiting, 2 downloading,
 * 3 paused, 4 finished, 5 error. The state changes only on the main looper, with the event that
 * reports it, so a progress event never sees 4 and the finish is reported once.
 */
public class DownloadInfo {
    private final String key;
    private final String url;
    private final String path;
    private volatile DownloadListener listener;
    private volatile long total;
    private volatile long soFar;
    private int state;
    private int run;
    private Call call;

    DownloadInfo(String key, String url, String path) {
        this.key = key;
        this.url = url;
        this.path = path;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public String getTaskKey() {
        return key;
    }

    public String getTargetPath() {
        return path;
    }

    public long getTotalLength() {
        return total;
    }

    public long getDownloadLength() {
        return soFar;
    }

    public int getState() {
        return state;
    }

    public void removeListener() {
        listener = null;
    }

    void pause() {
        state = 3;
        run++;
        call.cancel();
    }

    /**
     * Each start fetches the whole file again from its first byte, unlike OkServer, which resumes
     * a paused download from the bytes already written.
     */
    void start() {
        state = 2;
        final int myRun = ++run;
        call = StubNet.call(url);
        final Call myCall = call;
        StubNet.WORKERS.execute(() -> {
            try {
                StubNet.download(myCall, path, (so, all, report) -> {
                    soFar = so;
                    total = all;
                    if (report) {
                        deliver(myRun, 2, () -> listener.onProgress(this));
                    }
                });
                deliver(myRun, 4, () -> listener.onFinish(this));
            } catch (IOException e) {
                deliver(myRun, 5, () -> listener.onError(e.getMessage()));
            }
        });
    }

    private void deliver(final int myRun, final int newState, final Runnable event) {
        StubNet.post(() -> {
            if (myRun != run || state != 2) {
                return;
            }
            state = newState;
            if (listener != null) {
                event.run();
            }
        });
    }
}
