/*
 * Confirm button of a tip dialog. It dismisses the dialog, then imports a boot video when isVideo
 * is true and a boot logo otherwise.
 */
package com.cyvevio.supertool;

import android.app.AlertDialog;
import android.view.View;

final class FunTipConfirmListener implements View.OnClickListener {

  final BeautifyActivity activity;
  private final boolean isVideo;
  private final AlertDialog dialog;

  FunTipConfirmListener(BeautifyActivity activity, boolean isVideo, AlertDialog dialog) {
    this.activity = activity;
    this.isVideo = isVideo;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    dialog.dismiss();
    if (isVideo) {
      BeautifyActivity.importBootVideo(activity);
    } else {
      BeautifyActivity.importBootLogo(activity);
    }
  }
}
