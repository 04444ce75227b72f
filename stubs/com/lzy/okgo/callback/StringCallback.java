package com.lzy.okgo.callback;

import okhttp3.Response;

/** Stand-in for OkGo's string callback: the body as a String. */
public abstract class StringCallback extends AbsCallback {
    @Override
    public String convertSuccess(Response response) throws Exception {
        return response.body().string();
    }

    public void onAfter(String t, Exception e) {
    }

    @Override
    public void onAfter(Object t, Exception e) {
        onAfter((String) t, e);
    }
}
