/*
 * Fills activity.appList for one tab, then posts a result message with the tab index in arg1 to
 * the activity's handler.
 */
package com.cyvevio.supertool.appmanager;

import android.os.Message;

import com.cyvevio.supertool.common.AppInfoLoader;

final class TabLoadTask implements Runnable {
	final AppManagerActivity activity;
	private int tabIndex;
	private AppInfoLoader appSystemLoader;
	private ApkScanner apkScanner;

	public TabLoadTask(AppManagerActivity activity) {
		this.activity = activity;
		tabIndex = 0;
	}

	public final void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}

	@Override
	public final void run() {
		switch (tabIndex) {
		// Indices 0 and 1 share one lazily created AppInfoLoader. Index 2 builds a fresh
		// ApkScanner on each run, which rescans the directories. Any other index loads nothing but
		// still posts a message.
		case 1:
		case 0:
			if (appSystemLoader == null) {
				appSystemLoader = new AppInfoLoader(activity.appContext,
						activity.appList);
			}

			appSystemLoader.loadAppList(tabIndex);
			break;
		case 2:
			apkScanner = new ApkScanner(activity.appContext,
					activity.appList);
			apkScanner.buildAppList();
			break;
		}
		Message msg = new Message();
		msg.what = 518053;
		msg.arg1 = tabIndex;
		activity.handler.sendMessage(msg);
	}

}
