package com.cyvevio.supertool;

import android.content.Intent;
import android.os.Bundle;

import com.cyvevio.supertool.common.AppUtils;
import com.cyvevio.supertool.common.SystemShell;
import com.cyvevio.supertool.umeng.DDBaseActivity;
import com.cyvevio.supertool.view.RootTipToast;

/**
 * Advanced-tools menu: eight tiles sharing one AdvToolClickListener. The first commit holds no body
 * for toggleRoot, runBackgroundTask and launchFactoryMenu; these are the smallest that their callers
 * and names imply: the root tile probes su on AdvToolWorkerThread and tells the result, the factory
 * tile opens the TV's factory menu app when it is installed.
 */
public class AdvToolActivity extends DDBaseActivity {

    static void enterRecovery(AdvToolActivity activity) {
        if (!SystemShell.executeSingleCommand(SystemShell.rebootRecoveryCmd)) {
            activity.showToast("无法获取root权限");
        }
    }

    static void reboot(AdvToolActivity activity) {
        if (!SystemShell.executeSingleCommand(SystemShell.rebootCmd)) {
            activity.showToast("无法获取root权限");
        }
    }

    static void runBackgroundTask(final AdvToolActivity activity) {
        final boolean root = SystemShell.executeSpaceCommand();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (root) {
                    activity.showToast("本机已经获得ROOT权限！");
                } else {
                    activity.showToastRes(R.string.tip_root_error);
                }
            }
        });
    }

    void toggleRoot() {
        new AdvToolWorkerThread(this).start();
    }

    void showInDevelopment() {
        RootTipToast.showTip(this, "正在开发中...");
    }

    void launchFactoryMenu() {
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.tcl.factory.view");
        if (intent == null) {
            showInDevelopment();
        } else {
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adv_tool);
        AppUtils.trackView = getTrackView();
        AppUtils.trackView.start();
        AdvToolClickListener listener = new AdvToolClickListener(this);
        int[] tiles = {R.id.fun_root, R.id.fun_recovery_tv, R.id.fun_adb, R.id.fun_one_key_root_tv,
                R.id.fun_factory, R.id.about_tv, R.id.fun_restar_tv, R.id.dd_setting};
        for (int tile : tiles) {
            findViewById(tile).setOnClickListener(listener);
        }
    }
}
