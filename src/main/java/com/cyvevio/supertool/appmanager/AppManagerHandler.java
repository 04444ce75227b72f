/*
 * Applies tab load results on the looper of the thread that built it, which is the main thread,
 * since AppManagerActivity.onCreate constructs it. It holds the activity weakly, so results that
 * arrive after the activity is collected are dropped.
 */
package com.cyvevio.supertool.appmanager;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyvevio.supertool.data.bean.AppInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * handle messages send by AppManagerActivity
 * */
public final class AppManagerHandler extends Handler {
	WeakReference<AppManagerActivity> activityRef;

	// constructor
	AppManagerHandler(AppManagerActivity activity) {
		activityRef = new WeakReference<AppManagerActivity>(activity);

	}

	@Override
	public final void handleMessage(Message msg) {
		AppManagerActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		int msgType = msg.what;
		final int tabIndex = msg.arg1;
		// A result for a tab other than currentTab is stale, so pending result messages are
		// removed and nothing is shown.
		if (tabIndex != AppManagerActivity.currentTab) {
			activity.handler.removeMessages(518053);
			return;
		}
		switch (msgType) {
		case 518053:
			ArrayList<AppInfo> apps = activity.adapter.getApps();
			apps.clear();
			apps.addAll(activity.appList);
			// The first result attaches the adapter; later results only switch its mode to the tab
			// index.
			if (activity.listView.getAdapter() == null) {
				activity.listView.setAdapter(activity.adapter);
			} else {
				activity.adapter.setMode(tabIndex);
			}
			int count = activity.appList.size();
			if (count == 0) {
				activity.emptyView.setVisibility(View.VISIBLE);
			} else {
				activity.emptyView.setVisibility(View.INVISIBLE);
			}
			activity.countTitleView.setVisibility(View.VISIBLE);
			activity.countView.setVisibility(View.VISIBLE);
			activity.countView.setText(count + "");
			activity.scanProgress.setVisibility(View.INVISIBLE);
			activity.listView.setVisibility(View.VISIBLE);
			break;
		}

		super.handleMessage(msg);
	}
}
