package com.lzy.a.c;

import com.lzy.a.i.b;

import okhttp3.Call;
import okhttp3.Response;

/** Stand-in for OkGo's callback base; see com.lzy.a.i.b for when each method is called. */
public abstract class a_2<T> {
    public void onBefore(b request) {
    }

    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
    }

    public void onAfter(T t, Exception e) {
    }
}
