/*
 * Records the tapped app as the boot entry by saving its bootFlag as the channel state and its
 * appName, then launches it and closes BootEnterActivity.
 */
package com.cyvevio.supertool;

import android.view.View;

import com.cyvevio.supertool.common.AppSettings;
import com.cyvevio.supertool.data.bean.AppInfo;

// Handles app click: saves the chosen boot entry and launches it.
final class BootEnterClickListener implements View.OnClickListener {

    final BootEnterActivity activity;
    private final AppInfo appInfo;

    BootEnterClickListener(BootEnterActivity activity, AppInfo appInfo) {
        this.activity = activity;
        this.appInfo = appInfo;
    }

    @Override
    public final void onClick(View v) {
        AppSettings.setChannelState(activity.appContext, appInfo.bootFlag);
        AppSettings.setBootAppName(activity.getApplicationContext(), appInfo.appName);

        if (30000 == appInfo.bootFlag) {
            // package entries are passed with a leading '?'
            BootEnterActivity.launchTarget(activity, "?" + appInfo.pkgName);
        } else {
            // Any other flag is passed as its decimal text, so a bootFlag of 12 becomes the target
            // 12.
            BootEnterActivity.launchTarget(activity, appInfo.bootFlag + "");
        }
        activity.finish();
    }
}
