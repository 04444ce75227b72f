/*
 * Special-functions screen with two table rows whose entries share one SpecialFunClickListener
 * that calls back into this activity. Like the performance screen, it keeps a net-speed float-view
 * toggle in AppSettings, backed by Traffic_Service, and onCreate restores it and starts the
 * service when enabled. onResume refreshes the boot-target app label each time the screen comes
 * back to the foreground.
 */
package com.cyvevio.supertool;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TableRow;
import android.widget.TextView;

import com.cyvevio.supertool.common.AppSettings;
import com.cyvevio.supertool.common.AppUtils;
import com.cyvevio.supertool.net.Traffic_Service;
import com.cyvevio.supertool.performance.ScreenTestActivity;
import com.cyvevio.supertool.umeng.DDBaseActivity;

public class SpecialFunActivity extends DDBaseActivity {
    private TableRow tabLayout1;
    private TableRow tabLayout2;
    private TextView bootStartText;
    private TextView screenTestText;
    private TextView speedText;
    boolean speedEnabled;

    /**
     * Only ActivityNotFoundException is swallowed, so a missing target leaves the screen as it is;
     * other exceptions still propagate.
     */
    void startActivitySafely(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    final void updateSpeedText() {
        speedText.setText(speedEnabled ? R.string.set_speed_on : R.string.set_speed_off);
    }

    /**
     * The field is flipped first so the label, the stored setting and the service start or stop
     * all follow the new value.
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

    protected final void openScreenTest() {
        Intent intent = new Intent();
        intent.setClass(this, ScreenTestActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.special_fun);
        tabLayout1 = (TableRow) findViewById(R.id.special_fun_tab_layout1);
        tabLayout2 = (TableRow) findViewById(R.id.special_fun_tab_layout2);
        bootStartText = (TextView) findViewById(R.id.boot_start_tv);
        screenTestText = (TextView) findViewById(R.id.performance_test_screen);
        speedText = (TextView) findViewById(R.id.fun_net_speed_tv);

        AppUtils.trackView = getTrackView();
        AppUtils.trackView.start();
        // The saved state is restored before the label is drawn; here the service is only started
        // when enabled and never stopped.
        speedEnabled = AppSettings.isNetSpeedFloatViewState(appContext);
        updateSpeedText();
        if (speedEnabled) {
            startService(new Intent(appContext, Traffic_Service.class));
        }

        SpecialFunClickListener l = new SpecialFunClickListener(this);
        // Both rows get the same listener on every child, and childCount is reused for the second
        // row.
        int childCount = tabLayout1.getChildCount();
        for (int i = 0; i < childCount; i++) {
            tabLayout1.getChildAt(i).setOnClickListener(l);
        }
        childCount = tabLayout2.getChildCount();
        for (int i = 0; i < childCount; i++) {
            tabLayout2.getChildAt(i).setOnClickListener(l);
        }
    }

    private String appName = "FeiYu";
    private String placeholderText = "?";

    @Override
    protected void onResume() {
        super.onResume();
        // Read in onResume rather than onCreate, so a boot app chosen on another screen shows up
        // when the user comes back.
        bootStartText.setText("开机直达:" + AppSettings.getBootAppName(appContext));
    }
}
