package com.lzy.okgo.cache;

/** Stand-in for OkGo's cache modes; the stand-in always asks the network. */
public enum CacheMode {
    NO_CACHE, FIRST_CACHE_THEN_REQUEST
}
