/*
 * When the view gains focus, tags it with track scale factors of 0.865 across and 0.816 down and
 * requests a new layout; losing focus changes nothing.
 */
package com.cyvevio.supertool;

import android.view.View;

// Focus change listener.
final class BootEnterFocusListener implements View.OnFocusChangeListener {

    final BootEnterActivity activity;

    BootEnterFocusListener(BootEnterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            v.setTag(R.id.track_view_scale_x, 0.865f);
            v.setTag(R.id.track_view_scale_y, 0.816f);
            v.requestLayout();
        }
    }
}
