package com.liulishuo.filedownloader;

/** Stand-in for FileDownloader's listener base; every event comes on the main looper. */
public abstract class w {
    /** Pending, once after start; status 1. */
    protected void a(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    /** Progress, total known; status 3. */
    protected void b(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    /** Completed, the file is at the task's path; status -3. */
    protected void a(BaseDownloadTask task) {
    }

    /** Error; status -1. */
    protected void a(BaseDownloadTask task, Throwable e) {
    }

    /** Paused; status -2. */
    protected void c(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    /** The same url and path are already downloading; status -4. */
    protected void b(BaseDownloadTask task) {
    }
}
