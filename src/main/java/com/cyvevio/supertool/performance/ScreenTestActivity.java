/*
 * Screen-test menu in which each of six text rows opens a dialog. The first four open
 * ScreenPatternDialog with modes 0 to 3, and the clarity row opens ClearTestDialog; each dialog
 * gets that row's check icon to reveal once it is answered. Their scores land in
 * TestResultStore.results under keys 0 to 4. The final row opens ScreenTestResultDialog. onCreate
 * clears the stored results, so each launch starts with none.
 */
package com.cyvevio.supertool.performance;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.common.AppUtils;
import com.cyvevio.supertool.umeng.DDBaseActivity;
import com.cyvevio.supertool.util.TestResultStore;

public class ScreenTestActivity extends DDBaseActivity
  implements View.OnClickListener
{
  /**
   * Holds the latest pattern dialog opened; the clarity and final dialogs are not kept.
   */
  ScreenPatternDialog dialog;
  private TextView deadPointText;
  private TextView lightLeakText;
  private TextView colorTestText;
  private TextView grayTestText;
  private TextView clearTestText;
  private TextView finalText;
  private ImageView deadPointOk;
  private ImageView lightLeakOk;
  private ImageView colorTestOk;
  private ImageView grayTestOk;
  private ImageView clearTestOk;

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.screen_test_dead_point:
      dialog = new ScreenPatternDialog(this, 0, deadPointOk);
      dialog.show();
      break;
    case R.id.screen_test_light_leak:
      dialog = new ScreenPatternDialog(this, 1, lightLeakOk);
      dialog.show();
      break;
    case R.id.screen_test_color_test:
      dialog = new ScreenPatternDialog(this, 2, colorTestOk);
      dialog.show();
      break;
    case R.id.screen_test_gray_test:
      dialog = new ScreenPatternDialog(this, 3, grayTestOk);
      dialog.show();
      break;
    case R.id.screen_test_clear_test:
      new ClearTestDialog(this, clearTestOk).show();
      break;
    case R.id.screen_test_final:
      new ScreenTestResultDialog(this).show();
      break;
    default:
      break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.screen_test_main);
    deadPointText = ((TextView)findViewById(R.id.screen_test_dead_point));
    lightLeakText = ((TextView)findViewById(R.id.screen_test_light_leak));
    colorTestText = ((TextView)findViewById(R.id.screen_test_color_test));
    grayTestText = ((TextView)findViewById(R.id.screen_test_gray_test));
    clearTestText = ((TextView)findViewById(R.id.screen_test_clear_test));
    finalText = ((TextView)findViewById(R.id.screen_test_final));
    deadPointText.setOnClickListener(this);
    lightLeakText.setOnClickListener(this);
    colorTestText.setOnClickListener(this);
    grayTestText.setOnClickListener(this);
    clearTestText.setOnClickListener(this);
    finalText.setOnClickListener(this);
    // The check icons are looked up after the click listeners are attached, which holds because no
    // click is delivered before onCreate returns.
    deadPointOk = ((ImageView)findViewById(R.id.screen_test_dead_point_ok));
    lightLeakOk = ((ImageView)findViewById(R.id.screen_test_light_leak_ok));
    colorTestOk = ((ImageView)findViewById(R.id.screen_test_color_test_ok));
    grayTestOk = ((ImageView)findViewById(R.id.screen_test_gray_test_ok));
    clearTestOk = ((ImageView)findViewById(R.id.screen_test_clear_test_ok));
    // The base activity's tracking view is published through AppUtils.trackView, and init() is
    // then called on it.
    AppUtils.trackView = getTrackView();
    AppUtils.trackView.init();
    // This wipes any scores from a previous visit, so the store is empty until a test is answered.
    TestResultStore.results.clear();
  }
}
