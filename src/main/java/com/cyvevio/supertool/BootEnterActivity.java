/*
 * Builds a tile grid from the installed apps that AppInfoLoader returns, with the desktop and TV
 * entries placed in front. Each tile gets its own focus listener and a click listener bound to its
 * AppInfo. launchTarget stores a chosen value through the BootDataContract provider.
 */
package com.cyvevio.supertool;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevio.supertool.common.AppInfoLoader;
import com.cyvevio.supertool.common.AppUtils;
import com.cyvevio.supertool.common.BootDataContract;
import com.cyvevio.supertool.data.bean.AppInfo;
import com.cyvevio.supertool.umeng.DDBaseActivity;

import java.util.ArrayList;

/**
 * Grid of boot targets: the TV (40000), the desktop (20000) and every launchable app (30000).
 * The chosen one is stored as a BootData row, which the boot receiver reads.
 */
public class BootEnterActivity extends DDBaseActivity {

    static void launchTarget(BootEnterActivity activity, String bootData) {
        ContentValues values = new ContentValues();
        values.put("BootData", bootData);
        // Every call inserts a new row; nothing here updates or removes earlier rows.
        activity.getContentResolver().insert(BootDataContract.CONTENT_URI, values);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot_enter);
        GridLayout grid = (GridLayout) findViewById(R.id.boot_enter_app_list_container);
        AppUtils.trackView = getTrackView();
        AppUtils.trackView.start();

        ArrayList<AppInfo> apps = new AppInfoLoader(appContext).loadAppList(4);
        for (AppInfo app : apps) {
            app.bootFlag = 30000;
        }
        AppInfo desktop = new AppInfo();
        desktop.appName = "桌面";
        desktop.bootFlag = 20000;
        desktop.appIcon = getResources().getDrawable(R.drawable.boot_enter_desktop);
        apps.add(0, desktop);
        AppInfo tv = new AppInfo();
        tv.appName = "电视";
        tv.bootFlag = 40000;
        tv.appIcon = getResources().getDrawable(R.drawable.tv);
        // Both entries go in at index 0, so the TV ends up first and the desktop second, ahead of
        // the apps.
        apps.add(0, tv);

        for (AppInfo app : apps) {
            // Inflating with a null parent leaves the view without the layout's own size params,
            // which is why explicit params are set below.
            View layout = LayoutInflater.from(this).inflate(R.layout.grid_item_layout, null);
            ((TextView) layout.findViewById(R.id.item_tv_1)).setText(app.appName);
            ((ImageView) layout.findViewById(R.id.item_logo_iv)).setImageDrawable(app.appIcon);
            // GridLayout.LayoutParams copies the width and height of the RelativeLayout params,
            // which come from the dimens.
            layout.setLayoutParams(new GridLayout.LayoutParams(new RelativeLayout.LayoutParams(getResInt(R.dimen.normal_278dp), getResInt(R.dimen.normal_169dp))));
            layout.setPadding(getResInt(R.dimen.normal_19dp), getResInt(R.dimen.normal_16dp), getResInt(R.dimen.normal_19dp), getResInt(R.dimen.normal_16dp));
            // Focusable so the remote's D-pad can move between tiles and click the focused one.
            layout.setFocusable(true);
            layout.setClickable(true);
            layout.setOnFocusChangeListener(new BootEnterFocusListener(this));
            layout.setOnClickListener(new BootEnterClickListener(this, app));
            grid.addView(layout);
        }
    }
}
