package com.lzy.okserver.listener;

import com.lzy.okserver.download.DownloadInfo;

/** Stand-in for OkServer's download listener; every call comes on the main looper. */
public abstract class DownloadListener {
    /** Progress, while the task is downloading (state 2). */
    public abstract void onProgress(DownloadInfo task);

    /** Finished, once, with state 4. */
    public abstract void onFinish(DownloadInfo task);

    /** Error, once, with state 5; the message may be null. */
    public abstract void onError(String message);
}
