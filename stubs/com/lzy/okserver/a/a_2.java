package com.lzy.okserver.a;

/** Stand-in for OkServer's download listener; every call comes on the main looper. */
public abstract class a_2 {
    /** Progress, while the task is downloading (state 2). */
    public abstract void b(com.lzy.okserver.download.a_2 task);

    /** Finished, once, with state 4. */
    public abstract void a(com.lzy.okserver.download.a_2 task);

    /** Error, once, with state 5; the message may be null. */
    public abstract void a(String message);
}
