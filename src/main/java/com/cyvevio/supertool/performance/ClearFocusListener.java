package com.cyvevio.supertool.performance;

import android.view.View;

import com.cyvevio.supertool.util.TestResultStore;

final class ClearFocusListener
  implements View.OnFocusChangeListener
{
  final ClearTestDialog dialog;

  ClearFocusListener(ClearTestDialog paramClearTestDialog)
  {
    this.dialog = paramClearTestDialog;
  }

  @Override
  public final void onFocusChange(View paramView, boolean paramBoolean)
  {
    // Only gaining focus moves the indicator; the callback for the view losing focus is ignored.
    if (paramBoolean)
      TestResultStore.animateTo(paramView, this.dialog.focusIcon);
  }
}
