package com.cyvevio.supertool;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.cyvevio.supertool.common.AppUtils;
import com.cyvevio.supertool.umeng.DDBaseActivity;

/**
 * About screen: version and the flashing-help QQ group's QR code. The layout shows a placeholder
 * QR (no group, so unusedCode stays 0); QQGroupCallback puts the server's QR of the "刷机" group
 * in its place. The first commit names no URL for the group list; this is the stand-in server's.
 */
public class AboutActivity extends DDBaseActivity {
    int unusedCode;
    TextView qqGroupText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        qqGroupText = (TextView) findViewById(R.id.about_qq_group_tv);
        try {
            ((TextView) findViewById(R.id.app_version)).setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }
        AppUtils.trackView = getTrackView();
        AppUtils.trackView.start();
        com.lzy.okgo.OkGo.get("https://api.romsite.example/qqgroups").execute(new QQGroupCallback(this));
    }
}
