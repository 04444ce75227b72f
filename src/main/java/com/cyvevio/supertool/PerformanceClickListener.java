/*
 * Routes the performance screen's three buttons to PerformanceActivity and reports a status key
 * for each; other ids are ignored.
 */
package com.cyvevio.supertool;

import android.view.View;

// Click listener for performance test buttons.
final class PerformanceClickListener implements View.OnClickListener {

    final PerformanceActivity activity;

    PerformanceClickListener(PerformanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.performance_test_net:
                // Only this case shows the in-development notice before reporting its status key;
                // the others report first, then act.
                activity.showInDevelopment();
                activity.showStatus("PerformanceTest_net");
                break;
            case R.id.fun_net_speed_tv:
                activity.showStatus("PerformanceTest_real_netSpeed");
                activity.toggleNetSpeed();
                break;
            case R.id.performance_test_screen:
                activity.showStatus("PerformanceTest_screen");
                activity.openScreenTest();
                break;
        }
    }
}
