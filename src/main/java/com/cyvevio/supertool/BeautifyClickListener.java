package com.cyvevio.supertool;

import android.view.View;

/**
 * Shared by every child of the beautify layout; the item is told apart by its id.
 */
final class BeautifyClickListener implements View.OnClickListener {

  final BeautifyActivity activity;

  BeautifyClickListener(BeautifyActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    switch (view.getId()) {
      case R.id.beautify_boot_tv:
        BeautifyActivity.showFunTipDialog(activity, activity.customBootVideo);
        break;
      case R.id.beautify_ios_dock_tv:
        activity.showBootAppDialog();
        break;
      case R.id.beautify_desktop_tv:
        BeautifyActivity.toggleMetroDesktopLock(activity);
        BeautifyActivity.updateDesktopLockText(activity);
        break;
      default:
        break;
    }
  }
}
