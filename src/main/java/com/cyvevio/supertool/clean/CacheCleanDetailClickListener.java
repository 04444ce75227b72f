package com.cyvevio.supertool.clean;

import android.view.View;

//点击查看详情
final class CacheCleanDetailClickListener implements View.OnClickListener {
  final CacheCleanActivity activity;

  CacheCleanDetailClickListener(CacheCleanActivity cacheCleanActivity) {
    this.activity = cacheCleanActivity;
  }

  @Override
public final void onClick(View view) {
    // Shows only the scrolling list of cards. Tip, details and button come back on Back.
    this.activity.scrollView.setVisibility(View.VISIBLE);
    this.activity.tipView.setVisibility(View.GONE);
    this.activity.detailView.setVisibility(View.GONE);
    this.activity.oneKeyButton.setVisibility(View.GONE);
    // The list is marked shown and emptied before the cards are added.
    CacheCleanActivity.openDetailList(this.activity);
    CacheCleanActivity.showAppCards(this.activity);
  }
}
