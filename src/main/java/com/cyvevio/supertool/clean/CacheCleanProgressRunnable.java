/*
 * Animates the tip background while the scan runs: every 150 ms it moves the drawable level on one
 * step and posts itself again, until scanFinished is set.
 */
package com.cyvevio.supertool.clean;

final class CacheCleanProgressRunnable implements Runnable {
  final CacheCleanActivity activity;

  CacheCleanProgressRunnable(CacheCleanActivity cacheCleanActivity) {
    this.activity = cacheCleanActivity;
  }

  @Override
public final void run() {
    if (this.activity.scanFinished)
      return;
    // blinkCount % 4 cycles through levels 0, 1, 2, 3, 0 and so on.
    this.activity.tipView.getBackground().setLevel(this.activity.blinkCount % 4);
    this.activity.blinkCount += 1;

    if (!this.activity.scanFinished) {
      this.activity.tipView.postDelayed(this, 150L);
    }
  }
}
