/*
 * On click, resets the state controller, zeroes progress and posts halfProgressTask, which steps
 * progress up toward 0.5.
 */
package com.cyvevio.supertool.clean;

import android.view.View;

final class CleanRestartClickListener implements View.OnClickListener {

    final CleanActivity activity;

    CleanRestartClickListener(CleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.stateController.reset();
        // Zeroed first, because with a value already above 0.5 the half task would stop after a
        // single step.
        activity.progress = 0.0f;
        activity.progressView.post(activity.halfProgressTask);
    }

}
