package com.cyvevio.supertool.clean;

import android.view.View;
import android.widget.TextView;

import com.cyvevio.supertool.R;

/**
 * Animates a hint view as the watched view gains or loses focus.
 */
final class FocusScaleListener implements View.OnFocusChangeListener {

    final MemCleanActivity activity;
    private final TextView hintView;

    FocusScaleListener(MemCleanActivity activity, TextView hintView) {
        this.activity = activity;
        this.hintView = hintView;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // On focus, scale tags are stored on the view under the track ids, and the hint slides to
        // its place and fades in over 300 ms.
        if (hasFocus) {
            v.setTag(R.id.track_view_scale_x, 0.865f);
            v.setTag(R.id.track_view_scale_y, 0.816f);
            hintView.setVisibility(View.VISIBLE);
            hintView.animate()
                    .translationY(0)
                    .setDuration(300);
            hintView.animate().alpha(1).setDuration(300);
            // Requested after the tags are set, so the next layout sees the new scale values.
            v.requestLayout();
        } else {
            // On blur, the hint slides down by the normal_169dp size and fades to alpha 0 but
            // stays VISIBLE.
            hintView.animate()
                    .translationY(activity.getResInt(R.dimen.normal_169dp))
                    .setDuration(300);
            hintView.animate().alpha(0).setDuration(300);
        }
    }

}
