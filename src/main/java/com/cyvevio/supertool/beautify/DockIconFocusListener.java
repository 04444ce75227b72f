/*
 * When a dock-icon view gains focus, this stores scale factors 0.865 and 0.816 as tags under the
 * track_view_scale_x and track_view_scale_y keys and requests a new layout. Losing focus changes
 * nothing.
 */
package com.cyvevio.supertool.beautify;

import android.view.View;

import com.cyvevio.supertool.R;

final class DockIconFocusListener implements View.OnFocusChangeListener {

    final ChangeDockIconActivity activity;

    DockIconFocusListener(ChangeDockIconActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            v.setTag(R.id.track_view_scale_x, 0.865F);
            v.setTag(R.id.track_view_scale_y, 0.816F);
            v.requestLayout();
        }
    }
}
