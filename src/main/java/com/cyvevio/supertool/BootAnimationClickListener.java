/*
 * Dismisses the dialog first, then has BeautifyActivity import bootanimation.zip. Only a false
 * result shows the toast saying the file was not found on the USB drive.
 */
package com.cyvevio.supertool;

import android.app.AlertDialog;
import android.view.View;

final class BootAnimationClickListener implements View.OnClickListener {

  final BeautifyActivity activity;
  private final AlertDialog dialog;

  BootAnimationClickListener(BeautifyActivity activity, AlertDialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    dialog.dismiss();
    if (!BeautifyActivity.importBootAnimationZip(activity)) {
      activity.showToast("在U盘里边找不到bootanimation.zip文件");
    }
  }
}
