/*
 * On click, resets the state controller, zeroes progress and posts the activity's finishTask to
 * the progress view.
 */
package com.cyvevio.supertool.clean;

import android.view.View;

final class CleanResetClickListener implements View.OnClickListener {

    final CleanActivity activity;

    CleanResetClickListener(CleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.stateController.reset();
        // Zeroed before posting, so a task that checks progress begins from a clean start.
        activity.progress = 0.0f;
        activity.progressView.post(activity.finishTask);
    }

}
