/*
 * After the base receiver's logging and service check, reports each added package's label and name
 * as an analytics event. It then opens the splash screen if the app has not started today, and
 * always sends com.cyvevio.apphelp.package_changed, whatever the action.
 */
package com.cyvevio.supertool.background;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.cyvevio.supertool.common.AppSettings;
import com.cyvevio.supertool.common.AppUtils;

import java.util.HashMap;

/**
 * 统计新安装的应用，并广播应用包变化。
 */
public class PackageAddedReceiver extends DDBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		PackageManager packageManager = context.getPackageManager();
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
			Uri data = intent.getData();
			// For package broadcasts the data URI is package:<name>, so the scheme-specific part
			// is the bare package name.
			String pkgName = data.getSchemeSpecificPart();

			// A failed lookup only skips the event; the splash check and broadcast below still
			// run.
			try {
				ApplicationInfo appInfo = packageManager.getApplicationInfo(pkgName, 0);
				String name = (String) packageManager.getApplicationLabel(appInfo);
				// Two spaces separate label and package, as in "Notes  com.example.notes".
				String labelAndPackage = name + "  " + pkgName;

				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("Item", "name");
				hashMap.put("Value", labelAndPackage);
				com.umeng.analytics.MobclickAgent.onEvent(context, "InstallApp", hashMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!AppSettings.isStartedToday(context)) {
			AppUtils.openSplashActivity(context);
		}

		Intent changedIntent = new Intent(
				"com.cyvevio.apphelp.package_changed");
		context.sendBroadcast(changedIntent);
	}
}
