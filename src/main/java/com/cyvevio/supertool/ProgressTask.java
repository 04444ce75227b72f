/*
 * Sets the activity's progress bar from the current size of the file at currentPath, measured
 * against a fixed 838860800 bytes (800 × 1024 × 1024).
 */
package com.cyvevio.supertool;

import com.cyvevio.supertool.common.AppUtils;

final class ProgressTask implements Runnable {
    final ProgressPoller progressPoller;

    ProgressTask(ProgressPoller progressPoller) {
        this.progressPoller = progressPoller;
    }

    @Override
    public final void run() {
        long size = AppUtils.getFileSizeBytes(progressPoller.activity.currentPath);
        // progress relative to 800 MB
        int progress = (int) ((size * 100L) / 838860800L);
        progressPoller.activity.progressBar.updateProgress(progress);
    }
}
