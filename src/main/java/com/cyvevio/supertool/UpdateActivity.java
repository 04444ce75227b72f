/*
 * Shows an app self-update prompt built from intent extras: the new version, its release notes and
 * a path. The version line reads "<installed versionName>-><new version>", for example "1.2->1.3";
 * if the package lookup fails, only the new version appears. The no and yes buttons get close and
 * install listeners, and both receive this activity.
 */
package com.cyvevio.supertool;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.cyvevio.supertool.common.AppUtils;
import com.cyvevio.supertool.umeng.DDBaseActivity;

public class UpdateActivity extends DDBaseActivity {

    private TextView detailText;
    private TextView versionText;
    private Button noButton;
    private Button yesButton;
    String path;
    private String version;
    private String versionIntroduce;

    /**
     * Returns an empty string when the lookup throws, so the caller's concatenation falls back to
     * the new version alone.
     */
    private String getCurrentVersionLabel() {
        String label = "";
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo("com.cyvevio.supertool", 0);
            label = packageInfo.versionName;
            label += "->";
        } catch (Exception ignored) {
        }
        return label;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        Intent intent = getIntent();
        path = intent.getStringExtra("path");

        version = intent.getStringExtra("version");
        // 新版本的版本号

        versionIntroduce = intent.getStringExtra("versionIntroduce");
        // 版本介绍

        versionText = (TextView) findViewById(R.id.update_version_tv);
        detailText = (TextView) findViewById(R.id.update_detail_tv);
        noButton = (Button) findViewById(R.id.updatedialog_no);
        yesButton = (Button) findViewById(R.id.updatedialog_yes);
        AppUtils.trackView = getTrackView();
        AppUtils.trackView.start();
        versionText.setText(getCurrentVersionLabel() + version);
        detailText.setText(versionIntroduce);

        noButton.setOnClickListener(new UpdateCloseListener(this));
        yesButton.setOnClickListener(new UpdateInstallListener(this));
    }
}
