/*
 * Stand-in for the install-failure analytics agent (com.tracking.event): no network; it records
 * and logs each call in memory.
 */
package com.tracking.event;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EventTracker {
    public static final List<String> events = new ArrayList<>();

    public static void onEvent(Context context, String eventId, String value) {
        events.add(eventId + " " + value);
        Log.i("EventTracker", eventId + " " + value);
    }
}
