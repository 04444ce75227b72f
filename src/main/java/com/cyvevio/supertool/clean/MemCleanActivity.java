/*
 * Shows a memory-cleaning screen laid out like the cache one. onCreate hides the button, detail
 * link and card grid, starts a blinking scan message and runs MemCleanStatusRunnable on a new
 * thread. loadRunningApps matches each running process to an installed app by process name and
 * skips a fixed exclusion list. For each match it records private dirty memory in appList and adds
 * to cleanCount and releasedMemory. killApps force-stops the listed apps and takes them back out
 * of those totals. updateSummaryText renders the totals, addAppCards builds one card per app, and
 * Back from the card list returns to the summary.
 */
package com.cyvevio.supertool.clean;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.pm.ApplicationInfo;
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
import com.cyvevio.supertool.data.bean.AppInfo;
import com.cyvevio.supertool.umeng.DDBaseActivity;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MemCleanActivity extends DDBaseActivity {
	ActivityManager activityManager;
	PackageManager packageManager;
	/**
	 * Snapshot taken by loadRunningApps and replaced on every call.
	 */
	List<RunningAppProcessInfo> runningProcesses;
	/**
	 * loadRunningApps raises cleanCount and releasedMemory for each app it adds, and killApps
	 * lowers them for each one it removes, so cleanCount matches appList.size() when both start
	 * from zero.
	 */
	int cleanCount;
	long releasedMemory;
	MemCleanHandler handler;
	ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
	int blinkCount = 0;
	boolean scanFinished = false;
	int totalAppCount;
	long totalSize;

	TextView detailView;
	Button oneKeyButton;
	GridLayout listContainer;
	TextView tipView;
	ScrollView scrollView;
	boolean detailShown = false;
	boolean cleanRequested = false;

	private MemCleanStatusRunnable scanTask;

	// Greps the process list in a shell and returns the raw output, or null
	static String queryProcessIds(String processName) throws IOException {
		String result = null;
		// Starts an interactive sh and writes the pipeline to its stdin, so the pipes are handled
		// by the shell rather than by exec.
		Process process = Runtime.getRuntime().exec("sh");
		DataOutputStream stream = new DataOutputStream(
				process.getOutputStream());
		InputStream inputStream = process.getInputStream();
		// the name is quoted so the shell treats it as one literal argument
		stream.writeBytes("ps | grep '"
				+ String.valueOf(processName).replace("'", "'\\''")
				+ "' | cut -c 10-15\n");
		// The shell then ends, so a grep that finds nothing gives end of stream.
		stream.writeBytes("exit\n");
		// Flushing sends the buffered commands to the shell before the blocking read below.
		stream.flush();
		// read() returns -1 at end of stream, when grep found nothing.
		int first = inputStream.read();
		// Blocks until the shell prints something or ends.
		if (first != -1) {
			byte firstByte = (byte) first;
			// The buffer holds the first byte plus whatever available() reports as already
			// readable; for example, 12 bytes available gives a 13-byte array.
			int available = inputStream.available();
			byte[] bytes = new byte[available + 1];
			bytes[0] = firstByte;
			inputStream.read(bytes, 1, available);
			// Decoded with the platform default charset.
			result = new String(bytes);
		}
		// The process is destroyed before the streams are closed; result is still null when grep
		// matched nothing.
		process.destroy();
		stream.close();
		inputStream.close();
		return result;
	}

	/**
	 * Same thresholds as the cache screen. 0 apps gives level 4 and the cleared summary of the scan
	 * totals. 1 to 4, 5 to 13, and 14 or more give levels 1, 2 and 3.
	 */
	final void updateSummaryText() {
		if (cleanCount == 0) {
			tipView.getBackground().setLevel(4);

			// The cleared summary shows totalAppCount and totalSize rather than releasedMemory.
			tipView.setText(Html.fromHtml("清理<font color='#00c78c'><big>"
					+ totalAppCount + "</big></font>个应用" + "<br/>释放"
					+ "<font color='#00c78c'><big>"
					+ AppUtils.formatSize(totalSize) + "</big></font>"
					+ "内存"));

		} else {
			if (cleanCount < 5) {
				tipView.getBackground().setLevel(1);
			} else if (cleanCount < 14) {
				tipView.getBackground().setLevel(2);
			} else {
				tipView.getBackground().setLevel(3);
			}

			tipView.setText(Html.fromHtml("<font color='#00c78c'><big>"
					+ cleanCount + "</big></font>个应用"
					+ "<br/><font color='#00c78c'><big>"
					+ AppUtils.formatSize(releasedMemory)
					+ "</big></font>内存占用"));
		}
	}

	/**
	 * Same as the cache screen, but posts a MemCleanBlinkRunnable after 150 ms.
	 */
	void showScanMessage(String scanMsg) {
		tipView.setText(scanMsg);
		MemCleanBlinkRunnable blinkTask = new MemCleanBlinkRunnable(this);
		tipView.postDelayed(blinkTask, 150);
	}

	/**
	 * Clears appList, then rebuilds it from the running processes.
	 */
	static void loadRunningApps(MemCleanActivity activity) {
		activity.appList.clear();
		activity.runningProcesses = activity.activityManager
				.getRunningAppProcesses();
		List<ApplicationInfo> installedApps = activity.packageManager
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		// Keyed by processName; when installed apps share a process name, the later one replaces
		// the earlier one in the map.
		HashMap<String, ApplicationInfo> appsByProcess = new HashMap<String, ApplicationInfo>();
		int size = installedApps.size();
		for (int index = 0; index < size; index++) {
			appsByProcess.put(installedApps.get(index).processName,
					installedApps.get(index));
		}
		for (RunningAppProcessInfo processInfo : activity.runningProcesses) {
			String processName = processInfo.processName;
			// system and helper processes are never offered for cleaning
			if (!"system".equals(processName)
					&& !"com.cyvevio.statistics".equals(processName)
					&& !"com.mstar.android.providers.tv".equals(processName)
					&& !"com.android.systemui".equals(processName)
					&& !"com.tv.dadaotool".equals(processName)
					&& !"com.android.inputmethod.pinyin".equals(processName)
					&& !"com.cyvevio.supertool".equals(processName)
					&& !"com.konka.hotkey".equals(processName)) {
				AppInfo app = new AppInfo();
				ApplicationInfo appInfo = appsByProcess.get(processName);
				// Running processes with no installed app of the same process name are skipped.
				if (appInfo != null) {
					app.appIcon = appInfo.loadIcon(activity.packageManager);
					app.appName = appInfo.loadLabel(activity.packageManager)
							.toString();
					// pkgName holds the process name, which killApps later passes to am
					// force-stop.
					app.pkgName = processName;
					// getTotalPrivateDirty reports kB, hence the factor of 1024 to get bytes; for
					// example, 2048 kB gives 2097152 bytes, about 2 MB.
					long memSize = activity.activityManager
							.getProcessMemoryInfo(new int[] { processInfo.pid })[0]
							.getTotalPrivateDirty() * 1024;
					// size keeps the formatted text for the card, and memSize keeps the raw bytes
					// that killApps subtracts.
					app.size = AppUtils.formatSize(memSize);
					app.memSize = memSize;
					activity.cleanCount++;
					activity.releasedMemory = memSize + activity.releasedMemory;
					activity.appList.add(app);
				}
			}
		}
	}

	/**
	 * Stops every listed app except those whose package ends in com.cyvevio.supertool or
	 * com.tv.weatherui. Requires cleanCount == appList.size(). Removing an entry shifts the rest
	 * left, so index and cleanCount both step back to revisit the same slot. For example, [A,
	 * com.cyvevio.supertool, B] with cleanCount 3 leaves [com.cyvevio.supertool] and cleanCount 1,
	 * with releasedMemory reduced by A and B.
	 */
	static void killApps(MemCleanActivity activity) {
		for (int index = 0; index < activity.cleanCount; index++) {
			if (activity.appList != null) {
				AppInfo app = activity.appList.get(index);
				// Each app gets its own force-stop command; killBackgroundProcesses is the
				// fallback when the shell call reports failure.
				String[] commands = { "am force-stop " + app.pkgName };
				if (!app.pkgName.endsWith("com.cyvevio.supertool")
						&& !app.pkgName.endsWith("com.tv.weatherui")) {
					// The entry leaves appList before the stop is attempted, so it also leaves the
					// totals even when both ways of stopping fail.
					activity.appList.remove(index);
					if (!SystemShell.executeCommands(commands)) {
						activity.activityManager
								.killBackgroundProcesses(app.pkgName);
					}
					activity.cleanCount--;
					activity.releasedMemory -= app.memSize;
					index--;
				}
			}
		}
	}

	/** Marks the detail list shown, so Back returns to the summary, and clears the old cards. */
	void openDetailList() {
		detailShown = true;
		listContainer.removeAllViews();
	}

	/**
	 * Adds one focusable card per appList entry to listContainer. openDetailList clears the
	 * container first. The memory overlay starts INVISIBLE and keeps its place over the name label.
	 */
	protected final void addAppCards() {
		for (AppInfo app : appList) {
			FrameLayout card = new FrameLayout(this);
			FrameLayout.LayoutParams cardLayout = new FrameLayout.LayoutParams(
					getResInt(R.dimen.normal_278dp),
					getResInt(R.dimen.normal_169dp));
			GridLayout.LayoutParams gridLayout = new GridLayout.LayoutParams(
					cardLayout);

			card.setPadding(getResInt(R.dimen.normal_19dp),
					getResInt(R.dimen.normal_16dp),
					getResInt(R.dimen.normal_19dp),
					getResInt(R.dimen.normal_16dp));
			card.setClipToPadding(false);
			card.setLayoutParams(gridLayout);

			FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			TextView appNameLabel = new TextView(this);
			appNameLabel.setText(app.appName);
			appNameLabel.setTextColor(0xffe9e9e9);
			appNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResInt(R.dimen.normal_23sp));
			appNameLabel.setSingleLine();
			appNameLabel.setEllipsize(TruncateAt.MARQUEE);
			appNameLabel.setGravity(Gravity.CENTER_HORIZONTAL);
			appNameLabel
					.setLayoutParams(new GridLayout.LayoutParams(frameLayout));
			// Bounds are set by hand because setCompoundDrawables draws with the drawable's
			// current bounds.
			Drawable appIcon = app.appIcon;
			appIcon.setBounds(0, 0, getResInt(R.dimen.normal_86dp),
					getResInt(R.dimen.normal_86dp));
			appNameLabel.setPadding(getResInt(R.dimen.normal_40dp),
					getResInt(R.dimen.normal_13dp),
					getResInt(R.dimen.normal_40dp),
					getResInt(R.dimen.normal_11dp));
			appNameLabel.setCompoundDrawables(null, appIcon, null, null);
			appNameLabel.setBackgroundColor(0x20ffffff);
			card.addView(appNameLabel);

			TextView appSizeLabel = new TextView(this);
			appSizeLabel.setText(app.appName);
			appSizeLabel.setTextColor(0xffe9e9e9);
			appSizeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					getResInt(R.dimen.normal_20sp));
			// Shows the preformatted memory text stored by loadRunningApps.
			appSizeLabel.setText("内存占用：" + app.size);
			appSizeLabel.setEllipsize(TruncateAt.MARQUEE);
			appSizeLabel.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.LEFT);
			appSizeLabel.setPadding(getResInt(R.dimen.normal_30dp), 0, 0, 0);
			appSizeLabel.setBackgroundColor(0xb0000000);
			appSizeLabel.setLayoutParams(new GridLayout.LayoutParams(
					frameLayout));
			appSizeLabel.setVisibility(View.INVISIBLE);
			card.addView(appSizeLabel);

			card.setFocusable(true);
			card.setFocusableInTouchMode(true);
			card.setClickable(true);
			// FocusScaleListener receives the overlay for focus changes, and a click hands this
			// app to KillProcessClickListener.
			card.setOnFocusChangeListener(new FocusScaleListener(this,
					appSizeLabel));
			card.setOnClickListener(new KillProcessClickListener(this, app));
			listContainer.addView(card);
			listContainer.invalidate();
		}
		// With every card cleaned there is nothing to focus.
		if (listContainer.getChildCount() != 0) {
			listContainer.getChildAt(0).requestFocus();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mem_clean_activity_layout);
		scrollView = (ScrollView) findViewById(R.id.mem_scrollview);
		detailView = (TextView) findViewById(R.id.mem_clean_detail);
		tipView = (TextView) findViewById(R.id.mem_clean_view);
		oneKeyButton = (Button) findViewById(R.id.mem_clean_onekey_clean_bt);
		listContainer = (GridLayout) findViewById(R.id.mem_list_container);

		tipView.setBackgroundResource(R.drawable.clean_tips_bg);

		oneKeyButton.setVisibility(View.GONE);
		detailView.setVisibility(View.GONE);
		scrollView.setVisibility(View.GONE);

		packageManager = getPackageManager();
		// activityManager and packageManager are the two system services that loadRunningApps and
		// killApps read.
		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		handler = new MemCleanHandler(this);

		// Replaces the list made at field initialization with a new, empty one.
		appList = new ArrayList<AppInfo>();

		showScanMessage("正在扫描...");

		scanTask = new MemCleanStatusRunnable(this);
		// The scan runs on its own thread, after the blink has been posted.
		new Thread(scanTask).start();

		oneKeyButton.setOnClickListener(new MemCleanClickListener(this));

		detailView.setOnClickListener(new MemCleanDetailClickListener(this));
	}

	/**
	 * Back while the card list is shown restores the summary views, re-renders updateSummaryText
	 * and consumes the key; anything else goes to the superclass.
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
			updateSummaryText();

			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

}
