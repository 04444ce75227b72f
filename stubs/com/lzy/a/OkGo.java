package com.lzy.a;

import android.app.Application;

import com.lzy.a.b.CacheMode;
import com.lzy.a.i.f;

import java.util.logging.Level;

/** Stand-in for the OkGo request facade; requests run over okhttp (see stub.StubNet). */
public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    public static void a(Application app) {
    }

    public static OkGo a() {
        return INSTANCE;
    }

    /** Logging, default cache mode and cache time are accepted and ignored: every GET goes to the network. */
    public OkGo a(String tag, Level level) {
        return this;
    }

    public OkGo a(CacheMode mode) {
        return this;
    }

    public OkGo a(long cacheTime) {
        return this;
    }

    public static f a(String url) {
        return new f(url);
    }
}
