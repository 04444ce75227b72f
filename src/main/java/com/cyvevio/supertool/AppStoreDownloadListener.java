package com.cyvevio.supertool;

import com.cyvevio.supertool.appstore.DownloadEventListener;

final class AppStoreDownloadListener implements DownloadEventListener {
	final MainActivity activity;
	
	AppStoreDownloadListener (final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDownloadEvent(com.liulishuo.filedownloader.BaseDownloadTask task) {
		String url = (String) task.getTag();	
		// Only events for the APK URL of the current channel app are passed on. Null URLs and
		// other downloads are ignored.
		if (url != null && activity.currentApp != null) {
			if (activity.currentApp.apkUrl.equals(url))
				activity.handleAppStoreDownload(task);
		}
	}
}
