package com.lzy.a.i;

/** Stand-in for OkGo's GET request. */
public class f extends b {
    public f(String url) {
        super(url);
    }
}
