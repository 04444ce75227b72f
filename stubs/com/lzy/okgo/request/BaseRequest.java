package com.lzy.okgo.request;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Response;
import stub.StubNet;

/**
 * Stand-in for OkGo's request base. execute(callback) calls onBefore at once, runs the GET and
 * convertSuccess on a worker, then onSuccess or onError, and onAfter, on the main looper.
 */
@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {
    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    BaseRequest(String url) {
        this.url = url;
    }

    /**
     * The mode is ignored and every request goes to the network, unlike OkGo, which serves or
     * stores its cache by the mode.
     */
    public R cacheMode(CacheMode mode) {
        return (R) this;
    }

    public R params(String key, String value, boolean... replace) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value, boolean... replace) {
        return params(key, String.valueOf(value));
    }

    /**
     * The tag is dropped, so, unlike in OkGo, no request can be cancelled by its tag.
     */
    public R tag(Object tag) {
        return (R) this;
    }

    /** The URL with the params added to its query, UTF-8 percent-encoded. */
    public String getUrl() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            builder.addQueryParameter(p.getKey(), p.getValue());
        }
        return builder.build().toString();
    }

    public <T> void execute(final AbsCallback<T> callback) {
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
