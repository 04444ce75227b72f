/*
 * Full-screen dialog for the clarity test: it shows eight text lines, and the user picks the last
 * one they can read clearly. Every line shares one ClearOptionClickListener, which records the
 * choice in selected and selectedIndex and then calls dismiss(), and one ClearFocusListener, which
 * moves focusIcon to the focused line. The overridden dismiss() turns the choice into a score
 * under key 4 of TestResultStore.results and reveals the result icon passed in by
 * ScreenTestActivity. Back is refused while nothing has been chosen.
 */
package com.cyvevio.supertool.performance;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.util.TestResultStore;
import com.cyvevio.supertool.view.RootTipToast;

import java.util.ArrayList;

public final class ClearTestDialog extends Dialog
{
  private Context context;
  private ImageView resultIcon;
  private TextView clearText1;
  private TextView clearText2;
  private TextView clearText3;
  private TextView clearText4;
  private TextView clearText5;
  private TextView clearText6;
  private TextView clearText7;
  private TextView clearText8;
  ImageView focusIcon;
  /**
   * Entries run from clear_text_1 to clear_text_8, and a line's position in this list is its
   * selectedIndex, which sets the score.
   */
  ArrayList<TextView> textViews = new ArrayList<TextView>();
  /**
   * -1 means nothing has been chosen yet, and onKeyDown tests it to block Back.
   */
  int selectedIndex = -1;
  /**
   * The click listener sets this to true just before it dismisses; while it is false, dismiss
   * closes the dialog and records nothing.
   */
  boolean selected = false;

  public ClearTestDialog(Context context, ImageView resultIcon)
  {
    super(context, R.style.FullScreenDialog);
    this.context = context;
    this.resultIcon = resultIcon;
  }

  @Override
  public final void dismiss()
  {
    // The score is ten per line: picking the first line stores 10, and picking the eighth stores
    // 80, since 10 * (1 + 7) = 80.
    if (this.selected)
    {
      this.resultIcon.setVisibility(View.VISIBLE);
      TestResultStore.results.put(4, 10 * (1 + this.selectedIndex));
    }
    super.dismiss();
  }

  @Override
  protected final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.clear_detect);
    this.focusIcon = ((ImageView)findViewById(R.id.clear_foucus_icon));
    this.clearText1 = ((TextView)findViewById(R.id.clear_text_1));
    this.clearText2 = ((TextView)findViewById(R.id.clear_text_2));
    this.clearText3 = ((TextView)findViewById(R.id.clear_text_3));
    this.clearText4 = ((TextView)findViewById(R.id.clear_text_4));
    this.clearText5 = ((TextView)findViewById(R.id.clear_text_5));
    this.clearText6 = ((TextView)findViewById(R.id.clear_text_6));
    this.clearText7 = ((TextView)findViewById(R.id.clear_text_7));
    this.clearText8 = ((TextView)findViewById(R.id.clear_text_8));
    // Cleared first, so a repeated onCreate on the same dialog does not append the eight views
    // again and shift their indices.
    this.textViews.clear();
    this.textViews.add(this.clearText1);
    this.textViews.add(this.clearText2);
    this.textViews.add(this.clearText3);
    this.textViews.add(this.clearText4);
    this.textViews.add(this.clearText5);
    this.textViews.add(this.clearText6);
    this.textViews.add(this.clearText7);
    this.textViews.add(this.clearText8);
    // One listener instance serves all eight lines and finds the clicked line by comparing it
    // against textViews.
    ClearOptionClickListener clickListener = new ClearOptionClickListener(this);
    this.clearText1.setOnClickListener(clickListener);
    this.clearText2.setOnClickListener(clickListener);
    this.clearText3.setOnClickListener(clickListener);
    this.clearText4.setOnClickListener(clickListener);
    this.clearText5.setOnClickListener(clickListener);
    this.clearText6.setOnClickListener(clickListener);
    this.clearText7.setOnClickListener(clickListener);
    this.clearText8.setOnClickListener(clickListener);
    ClearFocusListener focusListener = new ClearFocusListener(this);
    this.clearText1.setOnFocusChangeListener(focusListener);
    this.clearText2.setOnFocusChangeListener(focusListener);
    this.clearText3.setOnFocusChangeListener(focusListener);
    this.clearText4.setOnFocusChangeListener(focusListener);
    this.clearText5.setOnFocusChangeListener(focusListener);
    this.clearText6.setOnFocusChangeListener(focusListener);
    this.clearText7.setOnFocusChangeListener(focusListener);
    this.clearText8.setOnFocusChangeListener(focusListener);
    // Shown once the views are wired up, asking the user to pick the last clearly readable line
    // and to leave with Back.
    RootTipToast.showTip(this.context, "请选择能清晰识别的最后一行字，并按返回键退出");
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean handled;
    // Back is blocked until a line has been chosen
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.selectedIndex < 0))
    {
      RootTipToast.showTip(this.context, "还未选择，请选择！");
      // Returning without calling super means the key-down is not
      // tracked, so Dialog does not cancel on the matching key-up.
      handled = false;
    }
    else
    {
      handled = super.onKeyDown(keyCode, event);
    }
    return handled;
  }
}
