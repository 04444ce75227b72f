package com.cyvevio.supertool.clean;

final class MemCleanStatusRunnable implements Runnable {
	
	final MemCleanActivity activity;

    MemCleanStatusRunnable(MemCleanActivity activity) {
        this.activity = activity;
    }

	/**
	 * Refreshes the list, then after 2 s sends the handler 2 if the list is empty, otherwise 1.
	 */
	@Override
	public final void run() {
		MemCleanActivity.loadRunningApps(activity);
		int what = activity.appList.size() == 0 ? 2 : 1;
		activity.handler.sendEmptyMessageDelayed(what, 2000);
	}
}
