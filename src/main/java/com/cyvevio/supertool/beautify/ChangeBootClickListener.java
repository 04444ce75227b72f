/*
 * Sends a click to ChangeBootActivity.changeBootVideo or changeBootLogo. The choice is made from
 * the activity's videoMode flag at the moment of the click.
 */
package com.cyvevio.supertool.beautify;

import android.view.View;

final class ChangeBootClickListener implements View.OnClickListener {

    final ChangeBootActivity activity;

    ChangeBootClickListener(ChangeBootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.videoMode) {
            ChangeBootActivity.changeBootVideo(activity);
        } else {
            ChangeBootActivity.changeBootLogo(activity);
        }
    }
}
