package com.cyvevio.supertool;

import com.cyvevio.supertool.clean.CleanSizeCalculator;

final class OneKeyCleanTask implements Runnable {
	final MainActivity activity;

	OneKeyCleanTask(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Both cleaners are loaded before being queued. The size calculation below runs on this
		// thread without waiting for them.
		activity.processCleaner.load(activity.processList);
		activity.cacheCleaner.load(activity.cacheList);
		
		activity.taskExecutor.execute(activity.cacheCleaner);
        activity.taskExecutor.execute(activity.processCleaner);
		
		CleanSizeCalculator calculator = new CleanSizeCalculator();
		calculator.calculateCacheSize(activity.appContext);
		calculator.cleanBackgroundProcesses(activity.appContext);
	}
}
