/*
 * Acts on a finished APK download according to the installType of the app info held by
 * MainActivity. Type 1 opens UpdateActivity with the version, its notes and the file path, type 0
 * installs the file at once through AppUtils, and any other value starts nothing.
 */
package com.cyvevio.supertool;

import android.content.Intent;

import com.cyvevio.supertool.common.AppUtils;

final class ApkDownloadListener extends com.liulishuo.filedownloader.FileDownloadSampleListener {
	final MainActivity activity;
	private final String apkPath;

	ApkDownloadListener(final MainActivity activity,final String path) {
		this.activity = activity;
		this.apkPath = path;
	}
	
	@Override
	protected final void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
	    super.completed(task);
	    // Read only when the download completes, so activity.appInfo must already be set by then.
	    int installType = activity.appInfo.installType;
	    if (1 == installType) {
	        Intent intent = new Intent();
	        intent.putExtra("version", activity.appInfo.version);
	        intent.putExtra("versionIntroduce", activity.appInfo.versionInfo);
	        intent.putExtra("path", this.apkPath);
	        intent.setClass(activity, UpdateActivity.class);
	        activity.startActivity(intent);
	    } else if (2 == installType) {
	        
	    } else if (0 == installType) {
	        AppUtils.installApk(activity.appContext, this.apkPath);
	    }
	}
}
