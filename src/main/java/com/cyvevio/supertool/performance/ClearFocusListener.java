/*
 * When one of the clarity-test lines gains focus, hands that line and the dialog's focusIcon to
 * TestResultStore.animateTo; losing focus does nothing.
 */
package com.cyvevio.supertool.performance;

import android.view.View;

import com.cyvevio.supertool.util.TestResultStore;

final class ClearFocusListener
  implements View.OnFocusChangeListener
{
  final ClearTestDialog dialog;

  ClearFocusListener(ClearTestDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onFocusChange(View view, boolean hasFocus)
  {
    if (hasFocus)
      TestResultStore.animateTo(view, this.dialog.focusIcon);
  }
}
