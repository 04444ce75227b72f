package com.liulishuo.filedownloader;

/** Stand-in for FileDownloader's listener with empty defaults; every event comes on the main looper. */
public abstract class FileDownloadSampleListener {
    /** Pending, once after start; status 1. */
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    /** Progress, total known; status 3. */
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    /** Completed, the file is at the task's path; status -3. */
    protected void completed(BaseDownloadTask task) {
    }

    /** Error; status -1. */
    protected void error(BaseDownloadTask task, Throwable e) {
    }

    /** Paused; status -2. */
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    /** The same url and path are already downloading; status -4. */
    protected void warn(BaseDownloadTask task) {
    }
}
