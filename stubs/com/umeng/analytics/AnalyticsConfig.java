package com.umeng.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Stand-in for Umeng's channel reader: the application meta-data "UMENG_CHANNEL", or "common" when absent. */
public class AnalyticsConfig {
    public static String getChannel(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            String channel = metaData == null ? null : metaData.getString("UMENG_CHANNEL");
            return channel == null ? "common" : channel;
        } catch (PackageManager.NameNotFoundException e) {
            return "common";
        }
    }
}
