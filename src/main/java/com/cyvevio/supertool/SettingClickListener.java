package com.cyvevio.supertool;

import android.view.View;

// Button click handler function.
final class SettingClickListener implements View.OnClickListener {

    final SettingActivity activity;

    SettingClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Each button flips one setting through its SettingActivity method; ids not listed do
        // nothing.
        switch (v.getId()) {
            case R.id.setting_autostart_btn:
                activity.toggleAutostart();
                break;
            case R.id.setting_auto_home_clean_btn:
                activity.toggleAutoHomeClean();
                break;
            case R.id.setting_use_adb_btn:
                activity.toggleAdb();
                break;
        }
    }
}
