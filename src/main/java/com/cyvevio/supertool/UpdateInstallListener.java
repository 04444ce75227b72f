/*
 * Installs the apk at activity.path through AppUtils.installApk. The path is read at click time,
 * so it must be set before the button is clicked.
 */
package com.cyvevio.supertool;

import android.view.View;

import com.cyvevio.supertool.common.AppUtils;

// Click handler function.
final class UpdateInstallListener implements View.OnClickListener {

    final UpdateActivity activity;

    UpdateInstallListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.installApk(activity.appContext, activity.path);
    }
}
