/*
 * Short screen opened by the background receivers: it records the start date through AppSettings,
 * which they read with isStartedToday, then finishes itself 1500 ms later through
 * FinishActivityTask.
 */
package com.cyvevio.supertool.background;

import android.os.Bundle;
import android.os.Handler;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.common.AppSettings;
import com.cyvevio.supertool.umeng.DDBaseActivity;

public class SplashActivity extends DDBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bs_layout);
		AppSettings.setStartDate(appContext);
        // Bound to this thread's looper, which in onCreate is the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new FinishActivityTask(SplashActivity.this), 1500);
	}
}
