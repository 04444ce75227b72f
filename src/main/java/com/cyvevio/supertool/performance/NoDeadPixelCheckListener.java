/*
 * Handles the no-defect answer box. When it is checked, it clears the defect box and closes the
 * dialog, whose dismiss then stores 100; unchecking does nothing.
 */
package com.cyvevio.supertool.performance;

import android.widget.CompoundButton;

final class NoDeadPixelCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final ScreenPatternDialog owner;

  NoDeadPixelCheckListener(ScreenPatternDialog owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    if (isChecked)
    {
      this.owner.deadPixelCheck.setChecked(false);
      this.owner.dismiss();
    }
  }
}
