/*
 * Presents performance tools in one table row, and every child of the row shares a
 * PerformanceClickListener that calls back into this activity. The net-speed float view is a
 * toggle stored in AppSettings and backed by Traffic_Service. onCreate restores the stored state
 * and starts the service when it is enabled; toggleNetSpeed flips the state, saves it and starts
 * or stops the service.
 */
package com.cyvevio.supertool;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.cyvevio.supertool.common.AppSettings;
import com.cyvevio.supertool.common.AppUtils;
import com.cyvevio.supertool.net.Traffic_Service;
import com.cyvevio.supertool.performance.ScreenTestActivity;
import com.cyvevio.supertool.umeng.DDBaseActivity;
import com.cyvevio.supertool.view.RootTipToast;

public class PerformanceActivity extends DDBaseActivity {

    private RelativeLayout layout;
    private TableRow tabLayout;
    private TextView screenTestTextView;
    private TextView netTestText;
    private TextView speedText;
    boolean speedEnabled;

    /**
     * The field is flipped first so the label, the stored setting and the service call all follow
     * the new value.
     */
    void toggleNetSpeed() {
        speedEnabled = !speedEnabled;
        updateSpeedText();
        AppSettings.setNetSpeedFloatViewState(appContext, speedEnabled);
        Intent intent = new Intent(appContext, Traffic_Service.class);
        if (speedEnabled) {
            startService(intent);
        } else {
            stopService(intent);
        }
    }

    final void updateSpeedText() {
        speedText.setText(speedEnabled ? R.string.set_speed_on : R.string.set_speed_off);
    }

    protected final void openScreenTest() {
        Intent intent = new Intent();
        intent.setClass(this, ScreenTestActivity.class);
        startActivity(intent);
    }

    /**
     * Shows a toast for tools that have no screen behind them.
     */
    protected final void showInDevelopment() {
        RootTipToast.showTip(this, "正在开发中...");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.performance_test);
        layout = (RelativeLayout) findViewById(R.id.performance_layout);
        tabLayout = (TableRow) findViewById(R.id.performance_tab_layout1);
        screenTestTextView = (TextView) findViewById(R.id.performance_test_screen);
        netTestText = (TextView) findViewById(R.id.performance_test_net);
        speedText = (TextView) findViewById(R.id.fun_net_speed_tv);

        AppUtils.trackView = getTrackView();
        AppUtils.trackView.start();
        // The saved state is restored before the label is drawn, so the label is right before any
        // click. Calling startService on a service that is already running only delivers another
        // start request.
        speedEnabled = AppSettings.isNetSpeedFloatViewState(appContext);
        updateSpeedText();
        if (speedEnabled) {
            startService(new Intent(appContext, Traffic_Service.class));
        }

        PerformanceClickListener l = new PerformanceClickListener(this);
        // Every child of the row gets the same listener, so a child added to the layout becomes
        // clickable without code changes here.
        int childCount = tabLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            tabLayout.getChildAt(i).setOnClickListener(l);
        }
    }
}
