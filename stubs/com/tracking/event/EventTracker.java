/*
 * Stand-in for the install-failure analytics agent (com.tracking.event): no network; it logs each
 * call.
 */
package com.tracking.event;

import android.content.Context;
import android.util.Log;

public class EventTracker {
    public static void onEvent(Context context, String eventId, String value) {
        Log.i("EventTracker", eventId + " " + value);
    }
}
