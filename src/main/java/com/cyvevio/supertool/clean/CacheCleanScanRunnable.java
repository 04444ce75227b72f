package com.cyvevio.supertool.clean;

final class CacheCleanScanRunnable implements Runnable {
  final CacheCleanActivity activity;

  CacheCleanScanRunnable(CacheCleanActivity cacheCleanActivity) {
    this.activity = cacheCleanActivity;
  }

  @Override
public final void run() {
    CacheCleanActivity.loadPackageSizes(this.activity);
    // After 2 s, when the size callbacks are in, an empty list gives what 2, otherwise 1.
    this.activity.handler.postDelayed(new Runnable() {
      public void run() {
        int messageWhat = activity.appList.size() == 0 ? 2 : 1;
        activity.handler.sendEmptyMessage(messageWhat);
      }
    }, 2000L);
  }
}
