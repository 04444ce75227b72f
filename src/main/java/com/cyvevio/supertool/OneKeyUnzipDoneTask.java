package com.cyvevio.supertool;

// Runs on UI thread after unzip completes to mark progress as 100%.
final class OneKeyUnzipDoneTask implements Runnable {

    final OneKeyUnzipTask task;

    OneKeyUnzipDoneTask(OneKeyUnzipTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Goes through runOnUiThread because the unzip task touches this view.
        task.activity.progressBar.setProgress(100);
    }
}
