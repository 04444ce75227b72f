/*
 * Feeds LineActivity's chart 20 points, one per second. Each message 17 carries the current lineX
 * as x and a random y from 0 to 199, and lineX then moves 30 to the right.
 */
package com.cyvevio.supertool;

import android.os.Message;

final class LineDataThread extends Thread {
	final LineActivity activity;

	LineDataThread(final LineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		for (int i = 0; i < 20; i++) {
			Message msg = new Message();
			msg.what = 17;
			msg.arg1 = activity.lineX;
			msg.arg2 = (int) (Math.random() * 200);
			activity.handler.sendMessage(msg);				
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			activity.lineX += 30;
		}
	}
}
