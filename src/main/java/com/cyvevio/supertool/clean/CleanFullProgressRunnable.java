/*
 * Advances the activity's progress by one step and posts itself again after 30 ms while progress
 * is at most 1.0. After that it shows the full-progress state, so progress should be zeroed before
 * it is posted.
 */
package com.cyvevio.supertool.clean;

final class CleanFullProgressRunnable implements Runnable {

    final CleanActivity activity;

    CleanFullProgressRunnable(CleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.advanceProgress();
        if (activity.progress <= 1.0d) {
            activity.progressView.postDelayed(this, 30);
        } else {
            activity.stateController.showFullProgress();
        }
    }
}
