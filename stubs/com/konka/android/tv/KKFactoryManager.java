package com.konka.android.tv;

import android.content.Context;

/**
 * Stand-in for the TV vendor's factory manager (the TV's own API), which these machines lack:
 * counts the USB upgrades it is asked for, or fails while {@link #fail} is set.
 */
public class KKFactoryManager {
    public static int upgrades;
    public static boolean fail;

    public static KKFactoryManager getInstance(Context context) {
        return new KKFactoryManager();
    }

    public boolean upgradeSystemByUSB() {
        if (fail) {
            throw new IllegalStateException("vendor upgrade failed");
        }
        upgrades++;
        return true;
    }
}
