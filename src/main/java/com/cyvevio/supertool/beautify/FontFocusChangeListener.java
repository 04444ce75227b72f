/*
 * Hides the static AppUtils.trackView (set in FontChangeActivity.onCreate) while the font list has
 * focus, and shows it again once focus leaves the list.
 */
package com.cyvevio.supertool.beautify;

import android.view.View;

import com.cyvevio.supertool.common.AppUtils;

final class FontFocusChangeListener implements View.OnFocusChangeListener {

    final FontChangeActivity activity;

    FontFocusChangeListener(FontChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            AppUtils.trackView.setVisibility(View.GONE);
        } else {
            AppUtils.trackView.setVisibility(View.VISIBLE);
        }
    }
}
