package com.cyvevio.supertool.clean;

import java.util.Iterator;

final class CacheCleanFinishRunnable implements Runnable {
  final CacheCleanActivity activity;

  CacheCleanFinishRunnable(CacheCleanActivity cacheCleanActivity) {
    this.activity = cacheCleanActivity;
  }

  @Override
public final void run() {
    // The one-key clean cleans all. The first failure sends 5 and stops; otherwise 4 follows after
    // 1.5 s. An empty list sends 4 directly.
    if (this.activity.cleanAll) {
      Iterator<String> iterator = this.activity.pkgNames.iterator();
      while (iterator.hasNext()) {
        String pkgName = iterator.next();
        if (!CacheCleanActivity.deleteAppCache(pkgName)){
          this.activity.handler.sendEmptyMessage(5);
          return;
        }
      }

      this.activity.handler.sendEmptyMessageDelayed(4,
          1500L);
    } else {
    	// Card clean of one app: the card is already gone, so only a failure sends 5.
    	if (!CacheCleanActivity.deleteAppCache(this.activity.pkgNames.get(0))) {
    	  this.activity.handler.sendEmptyMessage(5);
    	}
    }
  }
}
