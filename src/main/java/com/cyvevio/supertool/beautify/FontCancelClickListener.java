/*
 * Dismisses the font confirm dialog without changing source or state. The listener is attached
 * only after confirmDialog exists, so the field is non-null here.
 */
package com.cyvevio.supertool.beautify;

import android.view.View;

final class FontCancelClickListener implements View.OnClickListener {

    final FontChangeActivity activity;

    FontCancelClickListener(FontChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.confirmDialog.dismiss();
    }
}
