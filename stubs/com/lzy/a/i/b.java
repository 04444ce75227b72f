package com.lzy.a.i;

import com.lzy.a.b.CacheMode;
import com.lzy.a.c.a_2;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Response;
import stub.StubNet;

/**
 * Stand-in for OkGo's request base. a(callback) calls onBefore at once, runs the GET and
 * convertSuccess on a worker, then onSuccess or onError, and onAfter, on the main looper.
 */
public abstract class b {
    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    b(String url) {
        this.url = url;
    }

    public b a(CacheMode mode) {
        return this;
    }

    public b a(String key, String value, boolean... replace) {
        params.put(key, value);
        return this;
    }

    public b a(String key, int value, boolean... replace) {
        return a(key, String.valueOf(value));
    }

    public b a(Object tag) {
        return this;
    }

    /** The URL with the params added to its query, UTF-8 percent-encoded. */
    public String getUrl() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            builder.addQueryParameter(p.getKey(), p.getValue());
        }
        return builder.build().toString();
    }

    public <T> void a(final a_2<T> callback) {
        callback.onBefore(this);
        final Call call = StubNet.call(getUrl());
        StubNet.WORKERS.execute(() -> {
            Response response = null;
            try {
                response = call.execute();
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("HTTP " + response.code());
                }
                final T result = callback.convertSuccess(response);
                final Response done = response;
                StubNet.post(() -> {
                    callback.onSuccess(result, call, done);
                    callback.onAfter(result, null);
                });
            } catch (Exception e) {
                final Response failed = response;
                StubNet.post(() -> {
                    callback.onError(call, failed, e);
                    callback.onAfter(null, e);
                });
            }
        });
    }
}
