/*
 * Adds analytics and toast helpers for activities built on TrackBaseActivity. onCreate caches the
 * application context in appContext, and the toast, status and resource helpers read it, so they
 * work only after onCreate has run.
 */
package com.cyvevio.supertool.umeng;

import android.content.Context;
import android.os.Bundle;

import com.cyvevio.supertool.common.AppUtils;
import com.cyvevio.supertool.view.RootTipToast;
import com.konka.commontrack.TrackBaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Base activity that reports pause and resume to MobclickAgent and offers helpers that use the
 * application context.
 */
public class DDBaseActivity extends TrackBaseActivity {
    public Context appContext;

    /**
     * Sends eventId with the two strings under the keys Item and Value.
     */
    public final void trackEvent(String eventId, String item, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Item", item);
        map.put("Value", value);
        MobclickAgent.onEvent(this, eventId, map);
    }

    public final void showToast(String info) {
        RootTipToast.showTip(this.appContext, info);
    }

    /**
     * Reports info as an analytics event id with no attributes; nothing is shown on screen.
     */
    public final void showStatus(String info) {
        MobclickAgent.onEvent(this.appContext, info);
    }

    public final void showToastRes(int res) {
        showToast(this.appContext.getResources().getString(res));
    }

    public final int getResInt(int dimenRes) {
        return AppUtils.dimensionToPixels(this.appContext, dimenRes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // trackView may be null; when it is set, it is told of each activity creation before
        // appContext is assigned.
        if (AppUtils.trackView != null) {
            AppUtils.trackView.onActivityCreated();
        }
        this.appContext = getApplicationContext();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
