/*
 * Stand-in for the Umeng analytics agent: no network; it records and logs each call in memory.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    /**
     * Umeng's agent has no such list; here each entry is the call as text, such as "start Home"
     * for onPageStart("Home"), and nothing clears it.
     */
    public static final List<String> events = new ArrayList<>();

    private static void record(String call) {
        events.add(call);
        Log.i("MobclickAgent", call);
    }

    public static void onPageStart(String page) {
        record("start " + page);
    }

    public static void onPageEnd(String page) {
        record("end " + page);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        record(eventId + " " + map);
    }

    public static void onEvent(Context context, String eventId, String value) {
        record(eventId + " " + value);
    }

    public static void onEvent(Context context, String eventId) {
        record(eventId);
    }

    public static void onPause(Context context) {
        record("onPause " + context.getClass().getSimpleName());
    }

    public static void onResume(Context context) {
        record("onResume " + context.getClass().getSimpleName());
    }
}
