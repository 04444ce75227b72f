package com.cyvevio.supertool.clean;

import java.util.Iterator;

final class CacheCleanFinishRunnable implements Runnable {
  final CacheCleanActivity activity;

  CacheCleanFinishRunnable(CacheCleanActivity cacheCleanActivity) {
    this.activity = cacheCleanActivity;
  }

  @Override
public final void run() {
    // Any size but 1 cleans all. The first failure sends 5 and stops; otherwise 4 follows after
    // 1.5 s. An empty list sends 4 directly.
    if (this.activity.pkgNames.size() != 1) {
      Iterator<String> iterator = this.activity.pkgNames.iterator();
      while (iterator.hasNext()) {
        String str = (String) iterator.next();
        if (!CacheCleanActivity.deleteAppCache(str)){
          this.activity.cacheCollector.sendEmptyMessage(5);
          return;
        }
      }

      this.activity.cacheCollector.sendEmptyMessageDelayed(4,
          1500L);
    } else {
    	// Single-app clean: the result is ignored and no message is sent.
    	CacheCleanActivity.deleteAppCache((String) this.activity.pkgNames.get(0));
    }
  }
}
