/*
 * Advances the activity's progress by one step and posts itself again after 30 ms while progress
 * is at most 0.5. After that it shows the half-progress state, so callers zero progress first.
 */
package com.cyvevio.supertool.clean;

final class CleanHalfProgressRunnable implements Runnable {

    final CleanActivity activity;

    CleanHalfProgressRunnable(CleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.advanceProgress();
        if (activity.progress <= 0.5d) {
            activity.progressView.postDelayed(this, 30);
        } else {
            activity.stateController.showHalfProgress();
        }
    }
}
