/*
 * Turns each message 17 into a point on LineActivity's lineView, with arg1 as x and arg2 as y, on
 * the thread whose looper this handler uses. Other codes are ignored.
 */
package com.cyvevio.supertool;

import android.os.Handler;
import android.os.Message;

final class LineMessageHandler extends Handler {
	final LineActivity activity;
	
	LineMessageHandler(final LineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 17:
			activity.lineView.addPoint(msg.arg1, msg.arg2);
			break;

		default:
			break;
		}
		super.handleMessage(msg);
	}	
}
