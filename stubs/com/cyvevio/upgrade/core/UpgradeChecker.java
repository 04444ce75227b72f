package com.cyvevio.upgrade.core;

import android.content.Context;

/**
 * Stand-in for the vendor's USB-upgrade check: the vendor's factory manager (its stand-in
 * KKFactoryManager) is always there, so an upgrade is always possible.
 */
public class UpgradeChecker {
    public static void init(Context context) {
    }

    public static boolean canUpgrade() {
        return true;
    }
}
