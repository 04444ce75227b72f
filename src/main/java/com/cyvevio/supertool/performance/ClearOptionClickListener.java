/*
 * Click handler shared by the eight clarity-test lines: it records the chosen line in the dialog,
 * colours it, and closes the dialog, whose dismiss() turns the choice into a score.
 */
package com.cyvevio.supertool.performance;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

final class ClearOptionClickListener
  implements View.OnClickListener
{
  final ClearTestDialog dialog;

  ClearOptionClickListener(ClearTestDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    this.dialog.selected = true;
    TextView textView = (TextView)view;
    // Matches the clicked view against the list entries, highlights it and resets every other line
    // to white.
    for (int i = 0; i < this.dialog.textViews.size(); ++i)
      if (this.dialog.textViews.get(i).equals(textView))
      {
        this.dialog.selectedIndex = i;
        this.dialog.textViews.get(i).setTextColor(Color.parseColor("#BFEFFF"));
      }
      else
      {
        this.dialog.textViews.get(i).setTextColor(Color.WHITE);
      }
    // This call has to follow the loop, because the dialog's dismiss reads selectedIndex to
    // compute the score.
    this.dialog.dismiss();
  }
}
