/*
 * Finishes the given SplashActivity when run; SplashActivity posts it to run 1500 ms after
 * onCreate.
 */
package com.cyvevio.supertool.background;

final class FinishActivityTask implements Runnable {
    final SplashActivity activity;

    FinishActivityTask(final SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.finish();
    }
}
