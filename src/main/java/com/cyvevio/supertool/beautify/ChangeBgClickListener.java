/*
 * Click handler that hands the owning ChangeBgActivity to its static applyWallpaper method,
 * whichever view was clicked.
 */
package com.cyvevio.supertool.beautify;

import android.view.View;

final class ChangeBgClickListener implements View.OnClickListener {

    final ChangeBgActivity activity;

    ChangeBgClickListener(ChangeBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ChangeBgActivity.applyWallpaper(activity);
    }
}
