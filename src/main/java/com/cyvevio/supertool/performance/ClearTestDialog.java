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

/**
 * Clarity test. The user picks the last of eight text lines they can read, and the choice is
 * scored 10 to 80.
 */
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
   * The order here fixes the score: clear_text_1 is index 0 and scores 10, and clear_text_8 scores
   * 80.
   */
  ArrayList<TextView> textViews = new ArrayList<TextView>();
  /**
   * -1 means nothing has been picked yet. Only ClearOptionClickListener sets it.
   */
  int selectedIndex = -1;
  boolean selected = false;

  public ClearTestDialog(Context paramContext, ImageView paramImageView)
  {
    super(paramContext, R.style.FullScreenDialog);
    this.context = paramContext;
    this.resultIcon = paramImageView;
  }

  @Override
  public final void dismiss()
  {
    if (this.selected)
    {
      this.resultIcon.setVisibility(View.VISIBLE);
      // Example: picking the third line gives selectedIndex 2 and a score of 10 * 3 = 30. Nothing
      // is stored if the dialog closes without a pick.
      TestResultStore.results.put(4, 10 * (1 + this.selectedIndex));
    }
    super.dismiss();
  }

  @Override
  protected final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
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
    // Cleared first so a repeated onCreate does not append the same views twice and shift the
    // indices.
    this.textViews.clear();
    this.textViews.add(this.clearText1);
    this.textViews.add(this.clearText2);
    this.textViews.add(this.clearText3);
    this.textViews.add(this.clearText4);
    this.textViews.add(this.clearText5);
    this.textViews.add(this.clearText6);
    this.textViews.add(this.clearText7);
    this.textViews.add(this.clearText8);
    // One listener instance serves all eight lines and tells them apart by position in textViews.
    ClearOptionClickListener localClearOptionClickListener = new ClearOptionClickListener(this);
    this.clearText1.setOnClickListener(localClearOptionClickListener);
    this.clearText2.setOnClickListener(localClearOptionClickListener);
    this.clearText3.setOnClickListener(localClearOptionClickListener);
    this.clearText4.setOnClickListener(localClearOptionClickListener);
    this.clearText5.setOnClickListener(localClearOptionClickListener);
    this.clearText6.setOnClickListener(localClearOptionClickListener);
    this.clearText7.setOnClickListener(localClearOptionClickListener);
    this.clearText8.setOnClickListener(localClearOptionClickListener);
    ClearFocusListener localClearFocusListener = new ClearFocusListener(this);
    this.clearText1.setOnFocusChangeListener(localClearFocusListener);
    this.clearText2.setOnFocusChangeListener(localClearFocusListener);
    this.clearText3.setOnFocusChangeListener(localClearFocusListener);
    this.clearText4.setOnFocusChangeListener(localClearFocusListener);
    this.clearText5.setOnFocusChangeListener(localClearFocusListener);
    this.clearText6.setOnFocusChangeListener(localClearFocusListener);
    this.clearText7.setOnFocusChangeListener(localClearFocusListener);
    this.clearText8.setOnFocusChangeListener(localClearFocusListener);
    RootTipToast.showTip(this.context, "请选择能清晰识别的最后一行字，并按返回键退出");
  }

  @Override
  public final boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    boolean handled;
    // Back is blocked until a line has been chosen
    if ((paramInt == KeyEvent.KEYCODE_BACK) && (this.selectedIndex < 0))
    {
      RootTipToast.showTip(this.context, "还未选择，请选择！");
      // Returning without calling super means the key-down is not
      // tracked, so Dialog does not cancel on the matching key-up.
      handled = false;
    }
    else
    {
      handled = super.onKeyDown(paramInt, paramKeyEvent);
    }
    return handled;
  }
}
