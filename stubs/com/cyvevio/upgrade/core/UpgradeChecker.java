package com.cyvevio.upgrade.core;

import android.content.Context;

/** Stand-in for the vendor's USB-upgrade check: an upgrade is possible only where the vendor's factory manager exists. */
public class UpgradeChecker {
    public static void init(Context context) {
    }

    public static boolean canUpgrade() {
        try {
            Class.forName("com.konka.android.tv.KKFactoryManager");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
