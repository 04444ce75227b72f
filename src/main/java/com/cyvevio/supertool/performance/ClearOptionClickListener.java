package com.cyvevio.supertool.performance;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

final class ClearOptionClickListener
  implements View.OnClickListener
{
  final ClearTestDialog dialog;

  ClearOptionClickListener(ClearTestDialog paramClearTestDialog)
  {
    this.dialog = paramClearTestDialog;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Must be set before dismiss, which records a score only when selected is true.
    this.dialog.selected = true;
    TextView localTextView = (TextView)paramView;
    // Matches the clicked view against the list entries, highlights it and resets every other line
    // to white.
    for (int i = 0; i < this.dialog.textViews.size(); ++i)
      if (this.dialog.textViews.get(i).equals(localTextView))
      {
        this.dialog.selectedIndex = i;
        this.dialog.textViews.get(i).setTextColor(Color.parseColor("#BFEFFF"));
      }
      else
      {
        this.dialog.textViews.get(i).setTextColor(Color.WHITE);
      }
    // Closing here records the score at once, so one click both selects a line and ends the test.
    this.dialog.dismiss();
  }
}
