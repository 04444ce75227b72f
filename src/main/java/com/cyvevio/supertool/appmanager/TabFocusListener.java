/*
 * Drives tab switching. When a tab gains focus, the previously selected tab is restyled. If the
 * new tab differs from it, the result views are hidden, the progress bar is shown and TabLoadTask
 * is queued for the new index. When a tab loses focus, it gets the unfocused style.
 */
package com.cyvevio.supertool.appmanager;

import android.view.View;
import android.widget.TextView;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.common.AppUtils;

/**
 * focus listeners for tab buttons
 * */
final class TabFocusListener implements View.OnFocusChangeListener {
	final AppManagerActivity activity;

	TabFocusListener(AppManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		int id = v.getId();
		if (hasFocus) {
			AppUtils.trackView.setVisibility(View.GONE);
			if (activity.selectedTab != null) {
				activity.selectedTab.setTextColor(0xFFFFFFF8);
				activity.selectedTab.setBackgroundResource(0);
			}
			if (activity.selectedTab != v) { // avoid continuously loading the same tab
				activity.scanProgress.setVisibility(View.VISIBLE);
				activity.countTitleView.setVisibility(View.INVISIBLE);
				activity.countView.setVisibility(View.INVISIBLE);
				activity.emptyView.setVisibility(View.INVISIBLE);
				activity.listView.setVisibility(View.INVISIBLE);
				// The tab index is the focused view's id minus the sys tab's id, so the sys tab
				// yields 0.
				AppManagerActivity.currentTab = id - R.id.app_manager_sys_tab;
				activity.tabLoadTask.setTabIndex(AppManagerActivity.currentTab);
				activity.appInfoLoader.execute(activity.tabLoadTask);
			}

			((TextView) v).setTextColor(0xFFF1EF5B);
			v.setBackgroundResource(R.drawable.page_title_s);
			// Recorded after the comparison above, so refocusing the same tab doesn't reload it.
			activity.selectedTab = (TextView) v;
		} else {
			((TextView) v).setTextColor(0xFF2DD5FC);
			v.setBackgroundResource(R.drawable.page_title_uns);
		}
	}
}
