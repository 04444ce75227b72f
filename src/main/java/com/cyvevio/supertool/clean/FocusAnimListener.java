/*
 * Focus animation for a card view. When the card gains focus, scale values go into its tags and
 * its hint view slides up and fades in over 300 ms. When it loses focus, the hint slides down by
 * normal_169dp and fades out.
 */
package com.cyvevio.supertool.clean;

import android.view.View;
import android.widget.TextView;

import com.cyvevio.supertool.R;

final class FocusAnimListener implements View.OnFocusChangeListener {
  final CacheCleanActivity activity;
  private final TextView hintView;

  FocusAnimListener(CacheCleanActivity cacheCleanActivity, TextView hintView) {
    this.activity = cacheCleanActivity;
    this.hintView = hintView;
  }

  @Override
public final void onFocusChange(View view, boolean hasFocus) {
    if (hasFocus) {
      // The scale factors are stored as view tags under these ids; requestLayout below then asks
      // for a new layout pass.
      view.setTag(R.id.track_view_scale_x, 0.865F);
      view.setTag(R.id.track_view_scale_y, 0.816F);
      hintView.setVisibility(View.VISIBLE);
      // Both animate() calls act on the view's single animator, so translation and alpha run
      // together.
      hintView.animate().translationY(0.0F).setDuration(300L);
      hintView.animate().alpha(1.0F).setDuration(300L);
      view.requestLayout();
    } else {
      // On focus loss the hint is not set to GONE; it stays VISIBLE, but transparent and moved
      // down.
      hintView.animate()
          .translationY(this.activity
              .getResInt(R.dimen.normal_169dp))
          .setDuration(300L);
      hintView.animate().alpha(0.0F).setDuration(300L);
    }
  }
}
