package com.lzy.okserver.download;

import java.io.IOException;

import okhttp3.Call;
import stub.StubNet;

/**
 * Stand-in for OkServer's download task, over okhttp. States: 0 none, 1 waiting, 2 downloading,
 * 3 paused, 4 finished, 5 error. The state changes only on the main looper, with the event that
 * reports it, so a progress event never sees 4 and the finish is reported once.
 */
public class a_2 {
    private final String key;
    private final String url;
    private final String path;
    private volatile com.lzy.okserver.a.a_2 listener;
    private volatile long total;
    private volatile long soFar;
    private int state;
    private int run;
    private Call call;

    a_2(String key, String url, String path) {
        this.key = key;
        this.url = url;
        this.path = path;
    }

    public void a(com.lzy.okserver.a.a_2 listener) {
        this.listener = listener;
    }

    public String b() {
        return key;
    }

    public String c() {
        return path;
    }

    public long f() {
        return total;
    }

    public long g() {
        return soFar;
    }

    public int h() {
        return state;
    }

    public void l() {
        listener = null;
    }

    void pause() {
        state = 3;
        run++;
        call.cancel();
    }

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
                        deliver(myRun, 2, () -> listener.b(this));
                    }
                });
                deliver(myRun, 4, () -> listener.a(this));
            } catch (IOException e) {
                deliver(myRun, 5, () -> listener.a(e.getMessage()));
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
