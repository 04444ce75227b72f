package com.cyvevio.supertool.clean;

final class MemCleanStatusRunnable implements Runnable {
	
	final MemCleanActivity activity;

    MemCleanStatusRunnable(MemCleanActivity activity) {
        this.activity = activity;
    }

    MemCleanStatusRunnable(MemCleanActivity activity, byte unused) {
        this(activity);
    }

	/**
	 * Refreshes the list, then after 2 s sends processTracker 2 if the list is empty, otherwise 1.
	 */
	@Override
	public final void run() {
		MemCleanActivity.loadRunningApps(activity);
		int what = activity.appList.size() == 0 ? 2 : 1;
		activity.processTracker.sendEmptyMessageDelayed(what, 2000);
	}
}
