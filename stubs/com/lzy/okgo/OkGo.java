package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import java.util.logging.Level;

/** Stand-in for the OkGo request facade; requests run over okhttp (see stub.StubNet). */
public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    public static void init(Application app) {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    /** Logging, default cache mode and cache time are accepted and ignored: every GET goes to the network. */
    public OkGo debug(String tag, Level level) {
        return this;
    }

    public OkGo setCacheMode(CacheMode mode) {
        return this;
    }

    public OkGo setCacheTime(long cacheTime) {
        return this;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }
}
