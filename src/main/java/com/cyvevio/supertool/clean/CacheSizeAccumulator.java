/*
 * Receives one package-size callback and adds its cache bytes to a CleanSizeCalculator's running
 * total. It then releases one permit, which lets calculateCacheSize count finished requests while
 * it waits.
 */
package com.cyvevio.supertool.clean;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

final class CacheSizeAccumulator extends IPackageStatsObserver.Stub {
    final CleanSizeCalculator calculator;

    CacheSizeAccumulator(CleanSizeCalculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public final void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
        long cache = pStats.cacheSize;
        // Callbacks come in on several binder threads at once.
        synchronized (calculator) {
            // The byte count is added whatever the succeeded flag says.
            calculator.cacheTotal += cache;
        }
        // Released after the sum is updated, so a waiter that gets all permits sees every counted
        // value.
        calculator.sizeCallbacks.release();
    }
}
