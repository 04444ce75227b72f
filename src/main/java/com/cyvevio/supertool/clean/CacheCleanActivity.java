/*
 * Shows a cache-cleaning screen. onCreate hides the button, detail link and card grid, starts a
 * blinking scan message on tipView and runs a scan task on a new thread. loadPackageSizes asks the
 * package manager, through reflection, for each installed app's sizes, and a CacheSizeObserver for
 * each app reports back later. The handler, runnables and listeners created in onCreate carry on
 * from there. updateTipText renders the counts into tipView and picks its background level, and
 * showAppCards builds one focusable card per app. Back while the card list is open returns to the
 * summary instead of leaving the screen.
 */
package com.cyvevio.supertool.clean;

import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.common.AppUtils;
import com.cyvevio.supertool.common.SystemShell;
import com.cyvevio.supertool.common.TaskExecutor;
import com.cyvevio.supertool.data.bean.AppInfo;
import com.cyvevio.supertool.umeng.DDBaseActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class CacheCleanActivity extends DDBaseActivity {
	TextView detailView;
	Button oneKeyButton;
	GridLayout listContainer;
	TextView tipView;
	ScrollView scrollView;
	PackageManager packageManager;
	int totalAppCount;
	int blinkCount = 0;
	boolean scanFinished = false;
	long totalSize;
	boolean detailShown = false;
	boolean cleanRequested = false;
	boolean cleanAll;
	CacheCleanHandler handler;
	private CacheCleanScanRunnable scanTask;
	/**
	 * Holds only the most recently created observer, because loadPackageSizes replaces it for each
	 * app.
	 */
	CacheSizeObserver statsObserver;
	/**
	 * These two drive updateTipText: a zero cacheAppCount selects the cleared summary built from
	 * totalAppCount and totalSize instead.
	 */
	int cacheAppCount = 0;
	long totalCacheSize = 0;
	TaskExecutor cleanHelper;

	/**
	 * Created in onCreate, cleared at the start of loadPackageSizes, and read by isPackageListed
	 * and showAppCards.
	 */
	ArrayList<AppInfo> appList;
	ArrayList<String> pkgNames;

	CacheCleanFinishRunnable cleanTask;

	/**
	 * Picks tipView's background level from cacheAppCount: 0 gives level 4 and the cleared
	 * summary, 1 to 4 give level 1, 5 to 13 give level 2, and 14 or more give level 3. For
	 * example, 7 apps gives level 2. The text is HTML, with the numbers in a large green font.
	 */
	final void updateTipText() {
		if (cacheAppCount == 0) {
			tipView.getBackground().setLevel(4);

			tipView.setText(Html
					.fromHtml("本次清理<font color='#00c78c'><big>"
							+ totalAppCount
							+ "</big></font>个应用的<font color='#00c78c'><big>"
							+ AppUtils.formatSize(totalSize)
							+ "</big></font>垃圾"));
		} else {
			if (cacheAppCount < 5) {
				tipView.getBackground().setLevel(1);
			} else if (cacheAppCount < 14) {
				tipView.getBackground().setLevel(2);
			} else {
				tipView.getBackground().setLevel(3);
			}

			tipView.setText(Html.fromHtml("<font color='#00c78c'><big>"
					+ cacheAppCount + "</big></font>个应用"
					+ "<br/><font color='#00c78c'><big>"
					+ AppUtils.formatSize(totalCacheSize)
					+ "</big></font>垃圾"));
		}
	}

	/**
	 * Requests size info for every installed app.
	 * appList is cleared here, and this loop adds nothing to it.
	 */
	static void loadPackageSizes(CacheCleanActivity activity) {
		activity.appList.clear();
		for (ApplicationInfo appInfo : activity.packageManager
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES)) {
			// A fresh AppInfo for each app, filled with icon, label and package name; besides
			// being built here, it is passed only to its observer.
			AppInfo app = new AppInfo();
			app.appIcon = appInfo.loadIcon(activity.packageManager);
			app.appName = appInfo.loadLabel(activity.packageManager).toString();
			app.pkgName = appInfo.packageName;
			try {
				// Apps without a package name get no size request.
				if (app.pkgName != null) {
					try {
						// getPackageSizeInfo is a hidden API, so it is called through reflection
						Method method = PackageManager.class.getMethod(
								"getPackageSizeInfo", String.class,
								IPackageStatsObserver.class);
						// One observer per app: the callbacks come later and each writes its own app.
						activity.statsObserver = new CacheSizeObserver(activity, app);
						method.invoke(activity.packageManager, app.pkgName,
								activity.statsObserver);
					} catch (Exception e) {
						e.printStackTrace();
						// Rethrown to the outer catch, which logs it again; either way the loop
						// moves on to the next app.
						throw e;
					}
				}
			} catch (Exception e) {
				// A failure for one app is only logged, so it does not end the loop over the
				// remaining apps.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Linear search of appList by package name; an empty list gives false. packageName must be
	 * non-null, since equals is called on it.
	 */
	static boolean isPackageListed(CacheCleanActivity activity,
			String packageName) {
		if (activity.appList.size() != 0) {
			for (AppInfo app : activity.appList) {
				if (packageName.equals(app.pkgName)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Builds the path /data/data/<package>/cache and appends it to SystemShell.removeCmd, then
	 * runs that as one shell command and returns its boolean result. For package a.b the command
	 * is removeCmd followed by /data/data/a.b/cache.
	 */
	public static boolean deleteAppCache(String packageName) {
        File cacheDir = new File("/data/data/" + packageName + "/cache");
        return SystemShell.executeSingleCommand(SystemShell.removeCmd + cacheDir.toString());
    }


	/**
	 * Sets the message, then posts a CacheCleanProgressRunnable to run 150 ms later on tipView's
	 * thread; onCreate calls this before the scan thread starts.
	 */
	void showScanMessage(String scanMsg) {
		tipView.setText(scanMsg);
		CacheCleanProgressRunnable progressTracker = new CacheCleanProgressRunnable(
				this);
		tipView.postDelayed(progressTracker, 150);
	}

	/** Stops the scan blink; the handler calls it before every message. */
	void markScanFinished() {
		scanFinished = true;
	}

	/** Marks the detail list shown, so Back returns to the summary, and clears the old cards. */
	static void openDetailList(CacheCleanActivity activity) {
		activity.detailShown = true;
		activity.listContainer.removeAllViews();
	}

	/**
	 * Adds one focusable card per appList entry to listContainer. openDetailList clears the
	 * container first.
	 */
	static void showAppCards(CacheCleanActivity activity) {
		for (AppInfo app : activity.appList) {
			// Each card is a FrameLayout sized from the 278dp and 169dp resources, wrapped in
			// GridLayout params so that listContainer can lay it out.
			FrameLayout card = new FrameLayout(activity);
			FrameLayout.LayoutParams cardLayout = new FrameLayout.LayoutParams(
					activity.getResInt(R.dimen.normal_278dp),
					activity.getResInt(R.dimen.normal_169dp));
			GridLayout.LayoutParams gridLayout = new GridLayout.LayoutParams(
					cardLayout);

			card.setPadding(activity.getResInt(R.dimen.normal_19dp),
					activity.getResInt(R.dimen.normal_16dp),
					activity.getResInt(R.dimen.normal_19dp),
					activity.getResInt(R.dimen.normal_16dp));
			card.setClipToPadding(false);
			card.setLayoutParams(gridLayout);

			FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			TextView appNameLabel = new TextView(activity);
			appNameLabel.setText(app.appName);
			appNameLabel.setTextColor(0xffe9e9e9);
			appNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					activity.getResInt(R.dimen.normal_23sp));
			appNameLabel.setSingleLine();
			appNameLabel.setEllipsize(TruncateAt.MARQUEE);
			appNameLabel.setGravity(Gravity.CENTER_HORIZONTAL);
			appNameLabel
					.setLayoutParams(new GridLayout.LayoutParams(frameLayout));
			// Bounds are set by hand because setCompoundDrawables, unlike its WithIntrinsicBounds
			// variant, draws with the drawable's current bounds.
			Drawable appIcon = app.appIcon;
			appIcon.setBounds(0, 0, activity.getResInt(R.dimen.normal_86dp),
					activity.getResInt(R.dimen.normal_86dp));
			appNameLabel.setPadding(activity.getResInt(R.dimen.normal_40dp),
					activity.getResInt(R.dimen.normal_13dp),
					activity.getResInt(R.dimen.normal_40dp),
					activity.getResInt(R.dimen.normal_11dp));
			appNameLabel.setCompoundDrawables(null, appIcon, null, null);
			appNameLabel.setBackgroundColor(0x20ffffff);
			card.addView(appNameLabel);

			// The overlay lists code, data and cache sizes over a translucent black background. It
			// starts INVISIBLE, and FocusAnimListener receives it for focus changes.
			TextView appSizeLabel = new TextView(activity);
			appSizeLabel.setText(app.appName);
			appSizeLabel.setTextColor(0xffe9e9e9);
			appSizeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					activity.getResInt(R.dimen.normal_20sp));
			appSizeLabel.setText("程序：" + AppUtils.formatSize(app.codeSize)
					+ "\n数据：" + AppUtils.formatSize(app.dataSize)
					+ (app.cacheSize == 0L ? "\n缓存：12.00KB"
							: "\n缓存：" + AppUtils.formatSize(app.cacheSize)));
			appSizeLabel.setEllipsize(TruncateAt.MARQUEE);
			appSizeLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			appSizeLabel.setPadding(activity.getResInt(R.dimen.normal_50dp), 0,
					0, 0);
			appSizeLabel.setBackgroundColor(0xb0000000);
			appSizeLabel.setLayoutParams(new GridLayout.LayoutParams(
					frameLayout));
			appSizeLabel.setVisibility(View.INVISIBLE);
			card.addView(appSizeLabel);

			// Also focusable in touch mode, so the requestFocus below still works in touch mode; a
			// click hands this app to AppRemoveListener.
			card.setFocusable(true);
			card.setFocusableInTouchMode(true);
			card.setClickable(true);
			card.setOnFocusChangeListener(new FocusAnimListener(activity,
					appSizeLabel));
			card.setOnClickListener(new AppRemoveListener(activity, app));
			activity.listContainer.addView(card);
			activity.listContainer.invalidate();
		}
		// With every card cleaned there is nothing to focus.
		if (activity.listContainer.getChildCount() != 0) {
			activity.listContainer.getChildAt(0).requestFocus();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Every view but tipView starts hidden, so only the scan message shows while scanning.
		setContentView(R.layout.cache_clean_activity_layout);
		scrollView = (ScrollView) findViewById(R.id.cache_scrollview);
		detailView = (TextView) findViewById(R.id.cache_clean_detail);
		tipView = (TextView) findViewById(R.id.cache_clean_view);
		oneKeyButton = (Button) findViewById(R.id.cache_clean_onekey_clean_bt);
		listContainer = (GridLayout) findViewById(R.id.cache_list_container);

		// updateTipText later changes the level of this background.
		tipView.setBackgroundResource(R.drawable.clean_tips_bg);

		oneKeyButton.setVisibility(View.GONE);
		detailView.setVisibility(View.GONE);
		scrollView.setVisibility(View.GONE);

		packageManager = getPackageManager();
		handler = new CacheCleanHandler(this);

		scanTask = new CacheCleanScanRunnable(this);
		cleanTask = new CacheCleanFinishRunnable(this);

		appList = new ArrayList<AppInfo>();

		showScanMessage("正在扫描...");

		// The scan runs on its own thread, not the main one.
		new Thread(scanTask).start();

		oneKeyButton.setOnClickListener(new CacheCleanClickListener(this));

		detailView.setOnClickListener(new CacheCleanDetailClickListener(this));
	}

	/**
	 * Back while the card list is shown hides the list, restores the summary views, re-renders
	 * updateTipText and consumes the key. Any other key, and Back on the summary, goes to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		if (KeyEvent.KEYCODE_BACK == keyCode && detailShown) {
			detailShown = false;
			scrollView.setVisibility(View.GONE);
			tipView.setVisibility(View.VISIBLE);
			detailView.setVisibility(View.VISIBLE);
			oneKeyButton.setVisibility(View.VISIBLE);
			updateTipText();

			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}
}
