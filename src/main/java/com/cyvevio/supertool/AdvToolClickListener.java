/*
 * Turns clicks on the advanced tool menu into actions on AdvToolActivity, picked by the clicked
 * view's id. Most cases first report a status key through showStatus, then call an activity method
 * or a static helper. The about and settings cases start a screen through an intent bound to the
 * activity's appContext. Ids not listed fall through and do nothing.
 */
package com.cyvevio.supertool;

import android.content.Intent;
import android.view.View;

import com.cyvevio.supertool.common.SystemShell;

// click listener for adv tool menu
final class AdvToolClickListener implements View.OnClickListener {

    final AdvToolActivity activity;

    AdvToolClickListener(AdvToolActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // Built on every click, but only the about and settings cases give it a target and start
        // it.
        Intent intent = new Intent();
        switch (id) {
            case R.id.fun_root:
                activity.showStatus("ADV_TCL_root");
                activity.toggleRoot();
                break;
            case R.id.fun_recovery_tv:
                // The recovery case is the only one that reports no status key before acting.
                AdvToolActivity.enterRecovery(activity);
                break;
            case R.id.fun_adb:
                activity.showStatus("ADV_adb");
                activity.showInDevelopment();
                break;
            case R.id.fun_one_key_root_tv:
                activity.showStatus("ADV_onekeyroot");
                // The boolean from executeSpaceCommand picks the toast: false shows the root error
                // string resource, and true shows the fixed success text.
                if (!SystemShell.executeSpaceCommand()) {
                    activity.showToastRes(R.string.tip_root_error);
                    activity.showToastRes(R.string.tip_root_error);
                    activity.showToastRes(R.string.tip_root_error);
                } else {
                    activity.showToast("本机已经获得ROOT权限！");
                }
                break;
            case R.id.fun_factory:
                activity.showStatus("ADV_factory");
                activity.launchFactoryMenu();
                break;
            case R.id.about_tv:
                activity.showStatus("ADV_about");
                intent.setClass(activity.appContext, AboutActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.fun_restar_tv:
                activity.showStatus("ADV_reboot");
                AdvToolActivity.reboot(activity);
                break;
            case R.id.dd_setting:
                activity.showStatus("ADV_settings");
                intent.setClass(activity.appContext, SettingActivity.class);
                activity.startActivity(intent);
                break;
        }
    }
}
