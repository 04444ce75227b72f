/*
 * Dialog with R.style.MyDialog that moves focus to the activity's dialogCancelButton just before
 * showing. Focus therefore starts on cancel rather than confirm.
 */
package com.cyvevio.supertool.beautify;

import android.app.Dialog;
import android.content.Context;

import com.cyvevio.supertool.R;

final class FontChangeDialog extends Dialog {

    final FontChangeActivity activity;

    FontChangeDialog(FontChangeActivity activity, Context context) {
        super(context, R.style.MyDialog);
        this.activity = activity;
    }

    @Override
    public final void show() {
        activity.dialogCancelButton.requestFocus();
        super.show();
    }
}
