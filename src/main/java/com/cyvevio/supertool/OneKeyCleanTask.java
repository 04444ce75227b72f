/*
 * Runs the one-key clean on the executor: CleanSizeCalculator's cache and background-process steps
 * run first, then both ring animations are armed with the activity's current percentages and
 * queued.
 */
package com.cyvevio.supertool;

import com.cyvevio.supertool.clean.CleanSizeCalculator;

final class OneKeyCleanTask implements Runnable {
	final MainActivity activity;

	OneKeyCleanTask(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		CleanSizeCalculator calculator = new CleanSizeCalculator();
		calculator.calculateCacheSize(activity.appContext);
		calculator.cleanBackgroundProcesses(activity.appContext);
		// startAnimation only sets the target and flag; the queued run below draws, so arming must
		// come first.
		activity.memoryAnim.startAnimation(activity.memoryPercent);
		activity.storageAnim.startAnimation(activity.storagePercent);
		activity.taskExecutor.execute(activity.memoryAnim);
		activity.taskExecutor.execute(activity.storageAnim);
	}
}
