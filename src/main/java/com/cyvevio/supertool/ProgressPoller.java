/*
 * Repeating task that asks the UI thread to refresh extraction progress through ProgressTask, then
 * reposts itself on the progress bar every 888 ms until its callbacks are removed.
 */
package com.cyvevio.supertool;

final class ProgressPoller implements Runnable {
    final OneKeyUpdateActivity activity;

    ProgressPoller(OneKeyUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.runOnUiThread(new ProgressTask(this));
        activity.progressBar.postDelayed(this, 888L);
    }
}
