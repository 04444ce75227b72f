/*
 * Apply-button handler that calls ChangeBootActivity.copyBootAnimationZip. When that returns
 * false, it shows a toast saying bootanimation.zip was not found on the USB drive.
 */
package com.cyvevio.supertool.beautify;

import android.view.View;

final class ChangeBootApplyClickListener implements View.OnClickListener {

    final ChangeBootActivity activity;

    ChangeBootApplyClickListener(ChangeBootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!ChangeBootActivity.copyBootAnimationZip(activity)) {
            activity.showToast("在U盘里边找不到bootanimation.zip文件");
        }
    }
}
