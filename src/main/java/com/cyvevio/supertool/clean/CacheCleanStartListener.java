package com.cyvevio.supertool.clean;

import android.view.View;

//点击开始扫描
final class CacheCleanStartListener implements View.OnClickListener {
  final CacheCleanActivity activity;

  CacheCleanStartListener(CacheCleanActivity cacheCleanActivity) {
    this.activity = cacheCleanActivity;
  }

  @Override
public final void onClick(View view) {
    // Shows only the scrolling list while scanning. Tip, details and button wait for the scan
    // result.
    this.activity.scrollView.setVisibility(View.VISIBLE);
    this.activity.tipView.setVisibility(View.GONE);
    this.activity.detailView.setVisibility(View.GONE);
    this.activity.oneKeyButton.setVisibility(View.GONE);
    // The list is marked shown and emptied before the cards are added.
    CacheCleanActivity.startScanning(this.activity);
    CacheCleanActivity.showAppCards(this.activity);
  }
}
