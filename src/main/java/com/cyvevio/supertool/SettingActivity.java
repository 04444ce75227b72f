/*
 * Settings screen with three switches (auto-start, auto home clean and ADB), each backed by a
 * boolean in AppSettings. onCreate loads the stored values into fields and paints each button. The
 * shared SettingClickListener calls the toggle methods, which flip the field, save it and repaint,
 * keeping field, stored setting and background in step. The update button uses the same listener.
 */
package com.cyvevio.supertool;

import android.os.Bundle;
import android.widget.Button;

import com.cyvevio.supertool.common.AppSettings;
import com.cyvevio.supertool.common.AppUtils;
import com.cyvevio.supertool.umeng.DDBaseActivity;

public class SettingActivity extends DDBaseActivity {

    private Button updateButton;
    Button autostartButton;
    Button adbButton;
    Button autoHomeCleanButton;

    boolean autostartForbidden;
    boolean adbEnabled;
    boolean autoHomeCleanEnabled;

    /**
     * true selects the allow drawable and false the forbidden one. For auto-start the flag passed
     * is autostartForbidden, so the allow look appears when forbidden is true.
     */
    static void setSwitchBackground(Button button, boolean flag) {
        if (flag) {
            button.setBackgroundResource(R.drawable.av_widget_switch_allow);
        } else {
            button.setBackgroundResource(R.drawable.av_widget_switch_fobidden);
        }
    }

    void toggleAutostart() {
        autostartForbidden = !autostartForbidden;
        AppSettings.setAutoForbidden(appContext, autostartForbidden);
        setSwitchBackground(autostartButton, autostartForbidden);
    }

    void toggleAutoHomeClean() {
        autoHomeCleanEnabled = !autoHomeCleanEnabled;
        AppSettings.setAutoHomeClean(appContext, autoHomeCleanEnabled);
        // After saving, passes the new state to trackEvent as 打开 (on) or 关闭 (off).
        trackEvent("AutoHomeClean", "SWITCH", autoHomeCleanEnabled ? "打开" : "关闭");
        setSwitchBackground(autoHomeCleanButton, autoHomeCleanEnabled);
    }

    void toggleAdb() {
        adbEnabled = !adbEnabled;
        AppSettings.setUseAdb(appContext, adbEnabled);
        setSwitchBackground(adbButton, adbEnabled);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_setting_layout);
        autostartButton = (Button) findViewById(R.id.setting_autostart_btn);
        updateButton =(Button) findViewById(R.id.setting_update_btn);
        autoHomeCleanButton = (Button) findViewById(R.id.setting_auto_home_clean_btn);
        adbButton = (Button) findViewById(R.id.setting_use_adb_btn);

        AppUtils.trackView = getTrackView();
        AppUtils.trackView.start();

        // Fields are loaded before painting so each button shows the stored state before any
        // click.
        autostartForbidden = AppSettings.isAutoForbidden(appContext);
        autoHomeCleanEnabled = AppSettings.isAutoHomeClean(appContext);
        adbEnabled = AppSettings.isUseAdb(appContext);

        setSwitchBackground(autostartButton, autostartForbidden);
        setSwitchBackground(autoHomeCleanButton, autoHomeCleanEnabled);
        setSwitchBackground(adbButton, adbEnabled);

        SettingClickListener l = new SettingClickListener(this); //加载设置监听
        
        autostartButton.setOnClickListener(l);
        updateButton.setOnClickListener(l);
        autoHomeCleanButton.setOnClickListener(l);
        adbButton.setOnClickListener(l);
    }
}
