/*
 * Switches the activity's state controller to its finished state when posted to a view's queue.
 */
package com.cyvevio.supertool.clean;

final class CleanFinishRunnable implements Runnable {

    final CleanActivity activity;

    CleanFinishRunnable(CleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.stateController.showFinished();
    }

}
