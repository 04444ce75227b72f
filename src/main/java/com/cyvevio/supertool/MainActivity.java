/*
 * Drives the home screen. onCreate asks the server for an app update and a channel app list, binds
 * the buttons of two table rows to one listener and registers a download listener, which onDestroy
 * removes again. On each resume the memory and storage gauges restart from zero and animate to
 * freshly computed percentages. Download status changes update the channel entry label and install
 * the finished APK.
 */
package com.cyvevio.supertool;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.StatFs;
import android.text.format.DateFormat;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TableRow;
import android.widget.TextView;

import com.cyvevio.supertool.appstore.DownloadEventListener;
import com.cyvevio.supertool.appstore.DownloadManager;
import com.cyvevio.supertool.clean.SystemMemoryInfo;
import com.cyvevio.supertool.common.AppSettings;
import com.cyvevio.supertool.common.AppUtils;
import com.cyvevio.supertool.common.TaskExecutor;
import com.cyvevio.supertool.data.bean.AppStoreAppInfo;
import com.cyvevio.supertool.umeng.DDBaseActivity;
import com.cyvevio.supertool.util.FileHashUtils;
import com.cyvevio.supertool.util.Logger;
import com.cyvevio.supertool.view.RoundProgressBar;
import com.cyvevio.supertool.view.RootTipToast;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * 主界面
 */
public class MainActivity extends DDBaseActivity {

	private TableRow funTabLayout1;
	private TableRow funTabLayout2;

	private TextView dateTextView;
	TextView channelEntranceTextView;

	private TextView versionTextView;
	private RoundProgressBar memoryProgressBar;
	private RoundProgressBar storageProgressBar;
	int memoryPercent;
	int storagePercent;
	ProgressAnimTask memoryAnim;
	ProgressAnimTask storageAnim;
	TaskExecutor taskExecutor;
	List<AppStoreAppInfo> appList;
	AppStoreAppInfo appInfo;
	AppStoreAppInfo currentApp;

	final void startActivitySafely(Intent intent) {
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * Reacts to a download task by its status code. -3 installs the file at the target path and
	 * shows the file name, -1 shows a failure tip, 1 shows an initialising label and 3 shows
	 * progress. Any other status is ignored.
	 */
	final void handleAppStoreDownload(com.liulishuo.filedownloader.BaseDownloadTask task) {
		MainActivity activity = this;
		byte status = task.getStatus();
		// Status 3 is left out of the log because progress updates arrive many times.
		if (3 != status) {
			Logger.log("下载状态\t" + status);
		}
		switch (status) {
		case -3: {
			String path = task.getTargetFilePath();
			activity.showStatus("CHANNEL_ON_LOAD_SUCEESS");
			activity.trackEvent("CHANNEL", "ON_LOAD_SUCEESS",
					"" + AppSettings.getChannel(activity.appContext));
			AppUtils.installApk(activity.appContext, path);
			activity.channelEntranceTextView.setText(activity.currentApp.fileName);
			break;
		}
		case -1:
			RootTipToast.showTip(activity.appContext, activity.currentApp.fileName
					+ "加载失败，请稍后再试！");
			break;
		case 1:
			activity.channelEntranceTextView.setText(activity.currentApp.fileName
					+ "初始化...");
			break;
		case 3: {
			// Progress is bytes so far over total bytes, scaled to 0–100 and truncated. The label
			// changes only when the value is divisible by 3, so it updates less often: 300 of 1000
			// bytes gives 30 and updates, while 31 does not.
			int percent = (int) ((float) task.getSmallFileSoFarBytes() / task.getSmallFileTotalBytes() * 100.0F);
			if (percent % 3 == 0) {
				activity.channelEntranceTextView.setText(activity.currentApp.fileName
						+ "已加载" + percent + "%");
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Picks the gauge colours by band: up to 50, 51 to 77, and 78 or more; values below 0 fall
	 * into the first band.
	 */
	static void applyProgress(RoundProgressBar bar, int percent) {
		if (percent <= 50) {
			bar.setProgressColor(-7873980);
			bar.setTextColor(-8);
		} else if (percent >= 51 && percent < 78) {
			bar.setProgressColor(-1398218);
			bar.setTextColor(-1398218);
		} else if (percent >= 78) {
			bar.setProgressColor(-2218201);
			bar.setTextColor(-2218201);
		}
	}

	/**
	 * Any package lookup that doesn't throw NameNotFoundException counts as installed.
	 */
	final boolean isAppInstalled(String packageName) {
		boolean res = true;
		try {
			getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			res = false;
		}
		return res;
	}

	/**
	 * Created with the activity, so it exists before onCreate runs.
	 */
	MainMessageHandler messageHandler = new MainMessageHandler(this);
	final DownloadEventListener downloadListener = new AppStoreDownloadListener(
			this);

	/**
	 * Returns 0 if the fixed package name can't be looked up; this value is sent with the update
	 * check.
	 */
	private int getVersionCode() {
		int versionCode = 0;
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					"com.cyvevio.supertool", 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}

	private String getVersionName() {
		String versionName = "";
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					"com.cyvevio.supertool", 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
		}
		return versionName;
	}

	private void bindClickListeners() {
		// 绑定界面里按钮事件
		MainClickListener clickListener = new MainClickListener(this);
		// Every child of both rows gets the same listener, so adding an icon to either row in the
		// layout binds it automatically.
		int iconCount1 = funTabLayout1.getChildCount();
		for (int i = 0; i < iconCount1; i++) {
			funTabLayout1.getChildAt(i).setOnClickListener(clickListener);
		}
		int iconCount2 = funTabLayout2.getChildCount();
		for (int i = 0; i < iconCount2; i++) {
			funTabLayout2.getChildAt(i).setOnClickListener(clickListener);
		}
	}

	/**
	 * Storage use is the total size minus the space available on /data, as a share of the total: 8
	 * GB total with 2 GB free gives 75. Memory use is used over total memory. Both results become
	 * the targets of the running animations.
	 */
	final void updateMemoryStats() {
		long totalStorage = SystemMemoryInfo.getTotalStorageSize();
		StatFs fs = new StatFs("/data");
		long freeStorage = ((long) fs.getAvailableBlocks()) * fs.getBlockSize();
		storagePercent = (int) ((double) (totalStorage - freeStorage)
				/ SystemMemoryInfo.getTotalStorageSize() * 100.0);
		memoryPercent = (int) ((double) SystemMemoryInfo.getUsedMemory(appContext)
				/ SystemMemoryInfo.getTotalMemory() * 100.0);
		memoryAnim.setTargetProgress(memoryPercent);
		storageAnim.setTargetProgress(storagePercent);
	}

	/**
	 * Recomputing at the end of an animation gives the next run fresh targets.
	 */
	final void onAnimationEnd() {
		updateMemoryStats();
	}

	/**
	 * Downloads the update APK into the app's files directory, named after the package. An
	 * existing file whose CRC doesn't match the expected value is deleted first, so a bad file
	 * isn't kept. The path also serves as the task tag.
	 */
	final void showAppUpdateDialog() {
		MainActivity activity = this;
		String path = activity.appContext.getFilesDir().getPath()
				+ File.separator + activity.appInfo.pkgName;
		if (AppUtils.fileExists(path)
				&& !FileHashUtils.checkFileCRC(path, activity.appInfo.crc32)) {
			AppUtils.deleteFile(path);
		}
		com.liulishuo.filedownloader.FileDownloader.getImpl().create(activity.appInfo.apkUrl).setPath(path)
				.setListener(new ApkDownloadListener(activity, path)).setTag(path).start();
	}

	final void showChannelDialog() {
		MainActivity activity = this;
		// Uses the first entry of appList, so the list must be loaded and non-empty. An installed
		// app is launched, and a failed launch is ignored; otherwise its APK is queued for
		// download into the files directory.
		activity.currentApp = activity.appList.get(0);
		String pkgName = activity.currentApp.pkgName;
		if (activity.isAppInstalled(pkgName)) {
			try {
				activity.startActivity(activity.getPackageManager()
						.getLaunchIntentForPackage(pkgName));
			} catch (Exception e) {
			}
		} else {
			String apkUrl = activity.currentApp.apkUrl;
			String path = activity.appContext.getFilesDir().getPath()
					+ File.separator + activity.currentApp.pkgName;
			DownloadManager.getInstance().enqueue(apkUrl, path);
		}
	}

	/**
	 * Shows a full-screen dialog with a transparent background; the content is set after show(),
	 * as in the other dialogs.
	 */
	protected final void openPay() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(R.color.transparent);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		window.setContentView(R.layout.pay_layout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		AppSettings.setStartDate(appContext);

		// Update check with this package name and version code; the response is never cached and
		// goes to AppInfoCallback.
		com.lzy.okgo.OkGo
				.get("https://api.firmware-hub.example/appstore/updateapp")
				.cacheMode(com.lzy.okgo.cache.CacheMode.NO_CACHE)
				.params("pkgName", getPackageName())
				.params("versionCode", getVersionCode())
				.execute(new AppInfoCallback(this));

		AppUtils.trackView = getTrackView();
		AppUtils.trackView.init();

		funTabLayout1 = (TableRow) findViewById(R.id.fun_tab_layout1);
		funTabLayout2 = (TableRow) findViewById(R.id.fun_tab_layout2);
		dateTextView = (TextView) findViewById(R.id.main_date_tc);
		versionTextView = (TextView) findViewById(R.id.main_version_tv);

		// First line is the short weekday, second line is the month and day.
		CharSequence dateText = DateFormat.format("EE\nMM月dd日", new Date());
		dateTextView.setText(dateText);
		memoryProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
		storageProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar1);

		channelEntranceTextView = (TextView) findViewById(R.id.main_channel_entrance);
		versionTextView.setText(getVersionName());
		Logger.log(((TextView) findViewById(R.id.tittle)).getTextSize()
				+ "\t" + versionTextView.getTextSize());
		// Both animation tasks and the executor must exist before onResume, which runs them.
		memoryAnim = new ProgressAnimTask(this, memoryProgressBar);
		storageAnim = new ProgressAnimTask(this, storageProgressBar);
		bindClickListeners();

		this.taskExecutor = new TaskExecutor();

		// A stored channel still containing "common" is replaced by the analytics channel. The
		// channel list is fetched only if the result no longer contains "common".
		if (AppSettings.getChannel(appContext).contains("common")) {
			AppSettings.setChannel(appContext, com.umeng.analytics.AnalyticsConfig.getChannel(appContext));
		}
		String str = AppSettings.getChannel(appContext);
		if (!str.contains("common")) {
			com.lzy.okgo.OkGo
					.get("https://api.firmware-hub.example/appstore/share?channel=" + str)
					.tag("recommandApp").cacheMode(com.lzy.okgo.cache.CacheMode.NO_CACHE)
					.execute(new AppListCallback(this));
		}
		DownloadManager.getInstance().addListener(this.downloadListener);

		AppUtils.ensureServiceRunning(appContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The targets are computed before the bars are reset to 0, so every resume animates from
		// empty to the current values.
		updateMemoryStats();
		memoryProgressBar.setProgress(0);
		storageProgressBar.setProgress(0);
		taskExecutor.execute(storageAnim);
		taskExecutor.execute(memoryAnim);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addListener in onCreate, so the shared DownloadManager no longer calls into
		// this destroyed activity.
		DownloadManager.getInstance().removeListener(this.downloadListener);
	}
}
