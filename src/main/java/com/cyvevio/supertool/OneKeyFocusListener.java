/*
 * When the view gains focus, tags it with a vertical track scale of 0.88 and requests layout; the
 * horizontal scale tag is left as it was.
 */
package com.cyvevio.supertool;

import android.view.View;

// Focus listener that scales the focused button.
final class OneKeyFocusListener implements View.OnFocusChangeListener {

    final OneKeyUpdateActivity activity;

    OneKeyFocusListener(OneKeyUpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            v.setTag(R.id.track_view_scale_y, 0.88f);
            v.requestLayout();
        }
    }
}
