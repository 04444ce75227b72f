/*
 * Full-screen dialog that runs one of four display checks, chosen by mode. It shows a sequence of
 * solid colours for modes 0 and 1 or a single image for modes 2 and 3, and advances on Enter or
 * DPAD centre. After the last pattern it shows a prompt with two check boxes. Checking either box
 * makes its listener clear the other box and call dismiss(), which stores 100 or 50 under key mode
 * in TestResultStore.results and reveals targetView. dismiss() relies on the check boxes that
 * onCreate looks up.
 */
package com.cyvevio.supertool.performance;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.util.TestResultStore;
import com.cyvevio.supertool.view.RootTipToast;

import java.util.ArrayList;

public final class ScreenPatternDialog extends Dialog
{
  private Context context;
  private int mode;
  /**
   * Position within colors or drawables; it equals the list size while the prompt is showing.
   */
  private int index = 0;
  /**
   * Mode 0 steps through these seven colours in this order.
   */
  private int[] defaultColors = { Color.RED, Color.BLACK, Color.BLUE, Color.GREEN, Color.WHITE, Color.YELLOW, Color.DKGRAY };
  private ArrayList<Integer> colors = new ArrayList<Integer>();
  private ArrayList<Integer> drawables = new ArrayList<Integer>();
  private ImageView targetView;
  private RelativeLayout promptLayout;
  private ImageView patternImage;
  private TextView goodText;
  private TextView badText;
  private ImageView goodImage;
  private ImageView badImage;
  CheckBox noDeadPixelCheck;
  CheckBox deadPixelCheck;

  public ScreenPatternDialog(Context context, int mode, ImageView targetView)
  {
    super(context, R.style.FullScreenDialog);
    this.context = context;
    this.mode = mode;
    this.targetView = targetView;
  }

  @Override
  public final void dismiss()
  {
    // noDeadPixelCheck is tested first, so it is the box that scores 100. Closing with neither box
    // checked, as with Back, leaves the result unset and targetView hidden.
    if (this.noDeadPixelCheck.isChecked())
    {
      this.targetView.setVisibility(View.VISIBLE);
      TestResultStore.results.put(this.mode, 100);
    }
    else if (this.deadPixelCheck.isChecked())
    {
      this.targetView.setVisibility(View.VISIBLE);
      TestResultStore.results.put(this.mode, 50);
    }
    super.dismiss();
  }

  @Override
  protected final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dead_pixel_detect);
    this.promptLayout = ((RelativeLayout)findViewById(R.id.dead_pixel_prompt_layout));
    this.patternImage = ((ImageView)findViewById(R.id.dead_pixel_detect_img));
    this.goodText = ((TextView)findViewById(R.id.screen_good));
    this.badText = ((TextView)findViewById(R.id.screen_no_good));
    this.goodImage = ((ImageView)findViewById(R.id.screen_good_img));
    this.badImage = ((ImageView)findViewById(R.id.screen_no_good_img));
    this.noDeadPixelCheck = ((CheckBox)findViewById(R.id.no_dead_pixel_check));
    this.deadPixelCheck = ((CheckBox)findViewById(R.id.dead_pixel_check));
    this.noDeadPixelCheck.setOnCheckedChangeListener(new NoDeadPixelCheckListener(this));
    this.deadPixelCheck.setOnCheckedChangeListener(new DeadPixelCheckListener(this));
    // Each mode fills one list and sets the labels and icons of the two answers; modes 0 to 3 are
    // opened from the dead-point, light-leak, colour and gray rows of ScreenTestActivity, and any
    // other mode fills neither list.
    switch (this.mode)
    {
    case 0:
      this.colors.clear();
      for (int i = 0; i < this.defaultColors.length; ++i)
        this.colors.add(Integer.valueOf(this.defaultColors[i]));
      this.goodText.setText("无坏点");
      this.badText.setText("有坏点");
      this.goodImage.setBackgroundResource(R.drawable.icon_bad_point_def);
      this.badImage.setBackgroundResource(R.drawable.icon_bad_point);
      break;
    case 1:
      this.colors.clear();
      this.colors.add(Integer.valueOf(Color.BLACK));
      this.goodText.setText("无漏光");
      this.badText.setText("有漏光");
      this.goodImage.setBackgroundResource(R.drawable.icon_leak_right);
      this.badImage.setBackgroundResource(R.drawable.icon_leak_wrong);
      break;
    case 2:
      this.drawables.clear();
      this.drawables.add(Integer.valueOf(R.drawable.color_normal));
      this.goodText.setText("色彩平滑");
      this.badText.setText("色彩不平滑");
      this.goodImage.setBackgroundResource(R.drawable.color_good);
      this.badImage.setBackgroundResource(R.drawable.color_no_good);
      break;
    case 3:
      this.drawables.clear();
      this.drawables.add(Integer.valueOf(R.drawable.gray_normal));
      this.goodText.setText("无竖条");
      this.badText.setText("有竖条");
      this.goodImage.setBackgroundResource(R.drawable.gray_good);
      this.badImage.setBackgroundResource(R.drawable.gray_no_good);
      break;
    default:
      break;
    }
    // The dialog starts on the pattern with the prompt hidden, and index 0 is the first pattern
    // shown.
    this.promptLayout.setVisibility(View.GONE);
    this.patternImage.setVisibility(View.VISIBLE);
    // Colours are used when that list has entries; when neither list has entries, no background is
    // set here.
    if (this.colors.size() != 0)
      this.patternImage.setBackgroundColor(this.colors.get(this.index));
    else if (this.drawables.size() != 0)
      this.patternImage.setBackgroundResource(this.drawables.get(this.index));
    RootTipToast.showTip(this.context, "请仔细观察，点击确定换下一张图片");
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean handled = false;
    // Enter / DPAD center steps to the next pattern, then to the result prompt
    if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER))
    {
      // Trace for mode 0 with seven colours: presses one to six show colours two to seven. Press
      // seven makes index 7, shows the prompt and focuses the first box. Press eight only raises
      // index to 8. From press nine on, index exceeds the size, control reaches the drawables
      // branch, and because that list is empty it returns false.
      if ((this.colors.size() != 0) && (this.index <= this.colors.size()))
      {
        this.index += 1;
        if (this.index == this.colors.size())
        {
          this.promptLayout.setVisibility(View.VISIBLE);
          this.patternImage.setVisibility(View.GONE);
          this.noDeadPixelCheck.requestFocus();
        }
        else if ((this.index >= 0) && (this.index < this.colors.size()))
        {
          this.promptLayout.setVisibility(View.GONE);
          this.patternImage.setVisibility(View.VISIBLE);
          this.patternImage.setBackgroundColor(this.colors.get(this.index).intValue());
        }
      }
      else
      {
        // The single image of modes 2 and 3 steps the same way, so one press shows the prompt.
        // When the list is empty, or index has passed its size, the key is reported unhandled and
        // Dialog.onKeyDown is not called.
        if ((this.drawables.size() == 0) || (this.index > this.drawables.size()))
          return handled;
        this.index += 1;
        if (this.index == this.drawables.size())
        {
          this.promptLayout.setVisibility(View.VISIBLE);
          this.patternImage.setVisibility(View.GONE);
          this.noDeadPixelCheck.requestFocus();
        }
        else if ((this.index >= 0) && (this.index < drawables.size()))
        {
          this.promptLayout.setVisibility(View.GONE);
          this.patternImage.setVisibility(View.VISIBLE);
          this.patternImage.setBackgroundResource(drawables.get(this.index));
        }
      }
    }
    // Every other key, and Enter once it has stepped, still reaches Dialog.onKeyDown, so Back
    // keeps its default cancel behaviour.
    handled = super.onKeyDown(keyCode, event);
    return handled;
  }
}
