/*
 * Shows a LineView and creates a LineMessageHandler before starting a LineDataThread with this
 * activity, so the handler field is already set when the thread begins.
 */
package com.cyvevio.supertool;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.cyvevio.supertool.view.LineView;

public class LineActivity extends Activity {

	LineView lineView;
	Handler handler;
	int lineX = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_line);
		lineView = (LineView) findViewById(R.id.line);

		handler = new LineMessageHandler(this);

		new LineDataThread(this).start();
	}
}
