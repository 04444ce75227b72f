/*
 * Adds nothing to DDBroadcastReceiver: each broadcast only gets the base logging and service
 * check.
 */
package com.cyvevio.supertool.background;

import android.content.Context;
import android.content.Intent;

public class DefaultBroadcastReceiver extends DDBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}
}
