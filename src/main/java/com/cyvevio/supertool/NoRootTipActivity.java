/*
 * Shows a tip screen with two buttons. The guide button gets a NoRootGuideClickListener and the
 * other gets a NoRootStoreClickListener, each built with this activity. The public context holds
 * the application context, which is set before the listeners are attached.
 */
package com.cyvevio.supertool;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

public class NoRootTipActivity extends Activity {
	private Button noRootGuideButton;
	private Button noRootRootButton;

	public Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_root_tip);
		context = getApplicationContext();
		noRootGuideButton = (Button) findViewById(R.id.no_root_guide);
		noRootRootButton = (Button) findViewById(R.id.no_root_root);
		noRootGuideButton.setOnClickListener(new NoRootGuideClickListener(this));
		noRootRootButton.setOnClickListener(new NoRootStoreClickListener(this));
	}
}
