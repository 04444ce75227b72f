/*
 * Extends the platform DigitalClock with its own tick runnable and a content observer on system
 * settings, and fixes format to k:mm. initialize registers the observer at construction. The
 * detach and attach callbacks then unregister and re-register it, tracked by the detached flag.
 */
package com.cyvevio.supertool.view;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;

import java.util.Calendar;

public class DigitalClock extends android.widget.DigitalClock {

    String format;
    Handler handler;
    Runnable tickRunnable;
    /**
     * Set by onDetachedFromWindow; tells onAttachedToWindow whether the observer must be
     * registered again.
     */
    boolean detached = false;
    Calendar calendar;
    private ClockSettingsObserver observer;

    public DigitalClock(Context context) {
        super(context);
        this.initialize();
    }

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initialize();
    }

    /**
     * Keeps an existing calendar. The observer registered here is unregistered by the first
     * onDetachedFromWindow.
     */
    private void initialize() {
        if (this.calendar == null) {
            this.calendar = Calendar.getInstance();
        }
        this.observer = new ClockSettingsObserver(this);
        getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI,
                true,
                this.observer);
        this.format = "k:mm";
    }

    /**
     * Static entry point that resets format; it always writes the same k:mm pattern as initialize.
     */
    static void updateFormat(DigitalClock clock) {
        clock.format = "k:mm";
    }

    @Override
    protected void onAttachedToWindow() {
        // detached is cleared before ticking starts. Each attach creates a new Handler and
        // runnable and runs the first tick synchronously. A re-attach registers the observer that
        // the detach unregistered; the first attach finds it registered by initialize.
        if (this.detached) {
            getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI,
                    true,
                    this.observer);
        }
        this.detached = false;
        super.onAttachedToWindow();
        this.handler = new Handler();
        this.tickRunnable = new ClockTickRunnable(this);
        this.tickRunnable.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.detached = true;
        // The observer stays unregistered until the next attach registers it again.
        getContext().getContentResolver().unregisterContentObserver(this.observer);
    }
}
