/*
 * Hosts the app manager screen of tab views and an app list. Focusing a tab runs TabFocusListener,
 * which sets currentTab and queues TabLoadTask on appInfoLoader. The task fills appList and posts
 * a result to AppManagerHandler, which copies appList into the adapter and reveals the count,
 * empty and list views. A thread started at creation runs RemountSystemTask, and key-up events
 * decide whether the shared track view is shown.
 */
package com.cyvevio.supertool.appmanager;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.adapter.AppManagerAdapter;
import com.cyvevio.supertool.common.AppUtils;
import com.cyvevio.supertool.common.TaskExecutor;
import com.cyvevio.supertool.data.bean.AppInfo;
import com.cyvevio.supertool.umeng.DDBaseActivity;

import java.util.ArrayList;

public class AppManagerActivity extends DDBaseActivity {
	TextView emptyView;
	TextView countTitleView, countView;
	TextView selectedTab;
	ListView listView;
	ArrayList<AppInfo> appList;
	AppManagerAdapter adapter;
	public AppManagerHandler handler;
	TaskExecutor appInfoLoader;
	/**
	 * Static and shared: TabFocusListener writes it, and AppManagerHandler compares each result's
	 * tab index against it to drop stale results.
	 */
	static int currentTab = 0;// current display tab
	private LinearLayout tabLayout;
	ProgressBar scanProgress;
	TabLoadTask tabLoadTask;
	private boolean onTab = true;//当前是否在四个Tab上

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_manager_activity_layout);
		emptyView = (TextView) findViewById(R.id.app_manager_empty_tv);
		// The count and empty views stay hidden until the first load result arrives.
		emptyView.setVisibility(View.INVISIBLE);
		countTitleView = (TextView) findViewById(R.id.app_manager_count_tittle_tv);
		countTitleView.setVisibility(View.INVISIBLE);
		countView = (TextView) findViewById(R.id.app_manager_count_tv);
		countView.setVisibility(View.INVISIBLE);
		tabLayout = (LinearLayout) findViewById(R.id.app_manager_tab_layout);
		listView = (ListView) findViewById(R.id.app_manager_list_layout);
		scanProgress = (ProgressBar) findViewById(R.id.app_manager_list_scan_pb);
		listView.setItemsCanFocus(true);

		// Published through a static in AppUtils so that TabFocusListener can hide it when a tab
		// gains focus.
		AppUtils.trackView = getTrackView();
		AppUtils.trackView.setVisibility(View.GONE);
		
		adapter = new AppManagerAdapter(this);
		appList = new ArrayList<AppInfo>();
		appInfoLoader = new TaskExecutor();
		handler = new AppManagerHandler(this);
		tabLoadTask = new TabLoadTask(this);

		new Thread(new RemountSystemTask(this)).start();
		initTabFocusListeners();
	}
	private void initTabFocusListeners() {
		TabFocusListener tabFocusListener = new TabFocusListener(this);

		for (int i = 0, icount = tabLayout.getChildCount(); i < icount; i++) {
			tabLayout.getChildAt(i).setOnFocusChangeListener(tabFocusListener);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key first hides the track view. Then it is refreshed and shown only if focus is
		// on a tab and its visibility isn't VISIBLE; otherwise it is hidden.
		onTab = isTabFocused();
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			AppUtils.trackView.setShown(false);
		}
		if (onTab && AppUtils.trackView.getVisibility() != View.VISIBLE) {
		AppUtils.trackView.refresh();
		AppUtils.trackView.setShown(true);
		}else{
		AppUtils.trackView.setShown(false);
		}
		return super.onKeyUp(keyCode, event);
	}
	/**
	 * is current focused at one of the four tabs above
	 * @return true- current focused the tab, false- not
	 */
	private boolean isTabFocused() {
		// getCurrentFocus() can return null. The swallowed exception then leaves fid at -1, which
		// matches no tab id, so the method reports false.
		int fid = -1;
		try { // There is a possibility of throwing NullPointerException here.
			fid = getCurrentFocus().getId();
		} catch (Exception e) {

		}
		return fid == R.id.app_manager_move_tab
				|| fid == R.id.app_manager_user_tab
				|| fid == R.id.app_manager_sys_tab
				|| fid == R.id.app_manager_rec_tab;
	}
}
