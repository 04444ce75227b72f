package com.cyvevio.supertool;

// Runs the activity's background task off the UI thread.
final class AdvToolWorkerThread extends Thread {

    final AdvToolActivity activity;

    AdvToolWorkerThread(AdvToolActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The task runs on this thread. super.run() afterwards does nothing, because no Runnable
        // was passed to the thread.
        AdvToolActivity.runBackgroundTask(activity);
        super.run();
    }
}
