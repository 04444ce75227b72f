package com.lzy.okserver.download;

/** Stand-in for OkServer's download service: a plain holder of the one manager of the process. */
public class DownloadService {
    private static final DownloadManager MANAGER = new DownloadManager();

    public static DownloadManager getDownloadManager() {
        return MANAGER;
    }
}
