/*
 * On click, resets the state controller, zeroes progress and posts fullProgressTask, which steps
 * progress up to past 1.0.
 */
package com.cyvevio.supertool.clean;

import android.view.View;

final class CleanStartClickListener implements View.OnClickListener {

    final CleanActivity activity;

    CleanStartClickListener(CleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.stateController.reset();
        // Zeroed first, because a value already above 1.0 would end the full task after one step.
        activity.progress = 0.0f;
        activity.progressView.post(activity.fullProgressTask);
    }

}
