package com.cyvevio.supertool.clean;

final class CacheCleanScanRunnable implements Runnable {
  final CacheCleanActivity activity;

  CacheCleanScanRunnable(CacheCleanActivity cacheCleanActivity) {
    this.activity = cacheCleanActivity;
  }

  @Override
public final void run() {
    CacheCleanActivity.scanCaches(this.activity);
    // An empty list gives what 2, otherwise 1. It is posted after 2 s.
    int messageWhat = this.activity.appList.size() == 0 ? 2 : 1;
    this.activity.cacheCollector.sendEmptyMessageDelayed(messageWhat,
        2000L);
  }
}
