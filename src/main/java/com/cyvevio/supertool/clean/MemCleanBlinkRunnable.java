package com.cyvevio.supertool.clean;

/**
 * Blinks the tip background while a scan runs. Every 150 ms it steps the level through 0 to 3 and
 * stops once scanFinished is set.
 */
final class MemCleanBlinkRunnable implements Runnable
{

    final MemCleanActivity activity;

    MemCleanBlinkRunnable(MemCleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Checked first, so a post still queued when the scan ends does nothing.
        if (activity.scanFinished)
            return;
        // Example: blinkCount 5 gives level 5 % 4 = 1.
        activity.tipView.getBackground().setLevel(activity.blinkCount % 4);
        activity.blinkCount++;
        if (!activity.scanFinished)
            activity.tipView.postDelayed(this, 150);
    }
}
