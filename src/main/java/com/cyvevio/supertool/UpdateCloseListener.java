/*
 * Closes UpdateActivity through finish on any click of the view it is attached to, and does
 * nothing else.
 */
package com.cyvevio.supertool;

import android.view.View;

// Click handler function.
final class UpdateCloseListener implements View.OnClickListener {

    final UpdateActivity activity;

    UpdateCloseListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
