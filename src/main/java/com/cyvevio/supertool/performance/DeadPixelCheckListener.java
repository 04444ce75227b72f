/*
 * Handles the defect answer box. When it is checked, it clears the other box first, so that
 * dismiss, which tests noDeadPixelCheck first, stores 50.
 */
package com.cyvevio.supertool.performance;

import android.widget.CompoundButton;

final class DeadPixelCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final ScreenPatternDialog owner;

  DeadPixelCheckListener(ScreenPatternDialog owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    if (isChecked)
    {
      this.owner.noDeadPixelCheck.setChecked(false);
      this.owner.dismiss();
    }
  }
}
