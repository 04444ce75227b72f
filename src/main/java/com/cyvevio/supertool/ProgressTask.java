package com.cyvevio.supertool;

import com.cyvevio.supertool.common.AppUtils;

final class ProgressTask implements Runnable {
    final ProgressPoller progressPoller;

    ProgressTask(ProgressPoller progresspoller) {
        progressPoller = progresspoller;
    }

    @Override
    public final void run() {
        long l = AppUtils.getFileSizeBytes(progressPoller.activity.currentPath);
        // progress relative to 800 MB
        int i = (int) ((l * 100L) / 838860800L);
        progressPoller.activity.progressBar.updateProgress(i);
    }
}
