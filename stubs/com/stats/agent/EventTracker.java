/*
 * Stand-in for the screens' analytics agent (com.stats.agent): no network; it records and logs
 * each call in memory.
 */
package com.stats.agent;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventTracker {
    public static final List<String> events = new ArrayList<>();

    private static void record(String call) {
        events.add(call);
        Log.i("EventTracker", call);
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String> map) {
        record(eventId + " " + map);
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
