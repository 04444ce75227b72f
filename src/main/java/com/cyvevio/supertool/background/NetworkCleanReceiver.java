/*
 * After the base receiver's logging and service check, opens the splash screen only if AppSettings
 * shows no start today.
 */
package com.cyvevio.supertool.background;

import android.content.Context;
import android.content.Intent;

import com.cyvevio.supertool.common.AppSettings;
import com.cyvevio.supertool.common.AppUtils;

public class NetworkCleanReceiver extends DDBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		if (!AppSettings.isStartedToday(context)) {
			AppUtils.openSplashActivity(context);
		}

	}
}
