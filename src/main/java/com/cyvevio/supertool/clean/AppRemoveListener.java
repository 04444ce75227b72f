package com.cyvevio.supertool.clean;

import android.view.View;

import com.cyvevio.supertool.data.bean.AppInfo;

final class AppRemoveListener implements View.OnClickListener {
  final CacheCleanActivity activity;
  private final AppInfo info;

  AppRemoveListener(CacheCleanActivity cacheCleanActivity, AppInfo infoIn) {
    this.activity = cacheCleanActivity;
    this.info = infoIn;
  }

  @Override
public final void onClick(View view) {
    // With cleanAll off, CacheCleanFinishRunnable cleans just this app and sends no finish message,
    // only 5 when the clean fails.
    this.activity.cleanAll = false;
    this.activity.pkgNames.clear();
    this.activity.pkgNames.add(this.info.pkgName);
    this.activity.cleanHelper.execute(this.activity.cleanTask);
    // Totals, row and count are updated at once, before the clean runs.
    this.activity.totalCacheSize -= this.info.cacheSize;
    this.activity.listContainer.removeView(view);
    this.activity.appList.remove(this.info);
    this.activity.cacheAppCount -= 1;
    this.activity.updateTipText();
  }
}
