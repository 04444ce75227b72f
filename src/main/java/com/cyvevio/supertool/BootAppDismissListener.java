package com.cyvevio.supertool;

import android.content.DialogInterface;

/**
 * Writes the dock only when at least one app was picked in the dialog.
 */
final class BootAppDismissListener implements DialogInterface.OnDismissListener {

  final BeautifyActivity activity;

  BootAppDismissListener(BeautifyActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    if (activity.selectedCount > 0) {
      activity.applyIosDockConfig();
    }
  }
}
