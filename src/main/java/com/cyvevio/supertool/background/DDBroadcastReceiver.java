package com.cyvevio.supertool.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvevio.supertool.common.AppUtils;

import java.util.HashMap;

public class DDBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// All shown subclasses call this first. Each broadcast's event names and intent text go to
		// MobclickAgent.onEvent, then ensureServiceRunning runs.
		com.umeng.analytics.MobclickAgent.onEvent(context, "AUTO_CLEAN");
		String sIntent = "" + intent;
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("Item", "intent");
		hashMap.put("Value", sIntent);
		com.umeng.analytics.MobclickAgent.onEvent(context, "DDReciver", hashMap);

		AppUtils.ensureServiceRunning(context);
	}
}
