/*
 * Stand-in for the receivers' and float window's analytics agent (com.b.a.b): no network; it
 * records and logs each call in memory.
 */
package com.b.a;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class b {
    public static final List<String> events = new ArrayList<>();

    private static void record(String call) {
        events.add(call);
        Log.i("Analytics", call);
    }

    public static void a(String page) {
        record("start " + page);
    }

    public static void b(String page) {
        record("end " + page);
    }

    public static void a(Context context, String eventId) {
        record(eventId);
    }

    public static void a(Context context, String eventId, HashMap<String, String> map) {
        record(eventId + " " + map);
    }
}
