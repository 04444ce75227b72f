/*
 * While PackageInstaller is open, waits for a package-changed broadcast. Once the archive's
 * package is found installed, it marks the installer as installed and relabels its button, so the
 * next click launches the app.
 */
package com.cyvevio.supertool.appmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * receiver to handle package change
 */
final class PackageChangeReceiver extends BroadcastReceiver {
	final PackageInstaller installer;

	PackageChangeReceiver(PackageInstaller installer) {
		this.installer = installer;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.cyvevio.apphelp.package_changed")) {
			Log.v("XIN", "PackagerInstaller  has ");
			if (installer.isPackageInstalled()) {
				installer.installed = true;
				installer.installButton.setText("打开");
			}
		}
	}
}
