package com.cyvevio.supertool;

import android.content.Intent;
import android.view.View;

import com.cyvevio.supertool.beautify.BeautifyActivity;

// click listener for special fun menu
final class SpecialFunClickListener implements View.OnClickListener {

    final SpecialFunActivity activity;

    SpecialFunClickListener(SpecialFunActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // One intent is shared by the first two cases, which give it a target class before
        // startActivitySafely; the speed and screen cases return.
        Intent intent = new Intent();
        switch (id) {
            case R.id.boot_start_tv:
                activity.showStatus("Sec_bootTo");
                intent.setClass(activity.appContext, BootEnterActivity.class);
                break;
            case R.id.meihua_tv:
                activity.showStatus("Sec_meihua");
                intent.setClass(activity.appContext, BeautifyActivity.class);
                break;
            case R.id.fun_net_speed_tv:
                activity.showStatus("PerformanceTest_real_netSpeed");
                activity.toggleNetSpeed();
                return;
            case R.id.performance_test_screen:
                activity.showStatus("PerformanceTest_screen");
                activity.openScreenTest();
                return;
        }
        activity.startActivitySafely(intent);
    }
}
