/*
 * Shows a full-screen summary of five screen tests whose scores are read from
 * TestResultStore.results at indices 0 to 4, where a score of 0 marks a test that was not run.
 * onCreate fills one text view per test and collects each nonzero score into GoalsList, with the
 * clarity score shifted by 20. It then rates the screen from their sum only when all five tests
 * were done.
 */
package com.cyvevio.supertool.performance;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.util.Logger;
import com.cyvevio.supertool.util.TestResultStore;

import java.util.ArrayList;

public final class ScreenTestResultDialog extends Dialog {

	/**
	 * Scores of the completed tests for the current onCreate. It is cleared there first so that
	 * reopening the dialog does not count earlier runs twice.
	 */
	ArrayList<Integer> GoalsList = new ArrayList<Integer>();
	private TextView deadPixelText;
	private TextView lightLeakText;
	private TextView colorText;
	private TextView grayText;
	private TextView clearText;
	private TextView goalsText;

	/**
	 * Tests 0, 1 and 3 share this rule. A nonzero score is recorded and shown as "是" when below
	 * 100 (for example 80) and as "否" at 100 or more. A score of 0 gives the not-done text and
	 * adds nothing.
	 */
	private String formatResult(int index) {
		String result;
		if (TestResultStore.results.get(index) != 0) {
			GoalsList.add(TestResultStore.results.get(index));
			result = (TestResultStore.results.get(index) < 100) ? "是"
					: "否";
		} else {
			result = "未完成测试";
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.screen_test_final);

		deadPixelText = (TextView) findViewById(R.id.screen_dead_pixel_final);
		lightLeakText = (TextView) findViewById(R.id.screen_light_leak_final);
		colorText = (TextView) findViewById(R.id.screen_color_final);
		grayText = (TextView) findViewById(R.id.screen_gray_final);
		clearText = (TextView) findViewById(R.id.screen_clear_final);
		goalsText = (TextView) findViewById(R.id.screen_final_goals);
		GoalsList.clear();
		for (int index = 0; index < 5; index++) {
			switch (index) {
			case 0:
				deadPixelText.setText(formatResult(index));
				break;
			case 1:
				lightLeakText.setText(formatResult(index));
				break;
			// The colour test reverses the rule: a score above 50 gives "是".
			case 2:
				String colorTestResult;
				if (TestResultStore.results.get(index) != 0) {
					GoalsList.add(TestResultStore.results.get(index));
					colorTestResult = (TestResultStore.results.get(index) > 50) ? "是"
							: "否";
				} else {
					colorTestResult = "未完成测试";
				}
				colorText.setText(colorTestResult);
				break;
			case 3:
				grayText.setText(formatResult(index));
				break;
			// The clarity score is a row number times ten. A score of 45 shows row 4 by integer
			// division and adds 65 to the goals.
			case 4:
				if (TestResultStore.results.get(index) != 0) {

					clearText.setText("可看清第"
							+ TestResultStore.results.get(index) / 10 + "行");

					GoalsList.add(TestResultStore.results.get(index) + 20);
				} else {
					clearText.setText("未完成测试");
				}
				break;
			default:
				break;
			}
		}
		// Each index adds at most one entry, so five entries mean every test had a nonzero score.
		// Example: 100+100+60+100+65 = 425 falls in the top band (400 or more, green); 300 to 399
		// is yellow and below 300 is red.
		if (GoalsList.size() >= 5) {
			int goals = 0;
			for (int i = 0; i < GoalsList.size(); i++) {
				goals = goals + GoalsList.get(i);
			}
			Logger.log("LP", "GoalsList.size() = " + GoalsList.size()
					+ "   goals = " + goals);
			if (goals >= 100 * 4) {
				goalsText.setText("你的屏幕非常不错");
				goalsText.setTextColor(0xFF00FF00);
			} else if (goals >= 100 * 3 && goals < 100 * 4) {
				goalsText.setText("你的屏幕挺不错的");
				goalsText.setTextColor(0xFFFFFF00);
			} else if (goals < 100 * 3) {
				goalsText.setText("你的屏幕很一般");
				goalsText.setTextColor(0xFFFF0000);
			}
		} else {
			goalsText.setText("未完成全部测试，请继续完成！");
			goalsText.setTextColor(0xFFFF0000);
		}

	}

	public ScreenTestResultDialog(Context context) {
		super(context, R.style.FullScreenDialog);

	}
}
