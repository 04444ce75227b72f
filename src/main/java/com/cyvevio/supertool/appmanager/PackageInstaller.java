/*
 * Shows an APK opened through a file URI and installs it through shell commands. loadApkInfo turns
 * the intent data into a path, reads the archive's label, icon, version and package name, and
 * fills the views; it runs again on each new intent. A click on install copies the file under
 * /data/local/tmp on a background thread, runs the install command, and reports the result on the
 * UI thread. Once PackageChangeReceiver sets installed, the same button launches the app.
 */
package com.cyvevio.supertool.appmanager;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.common.SystemShell;
import com.cyvevio.supertool.umeng.DDBaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;

/**
 * PackageInstaller
 */
public class PackageInstaller extends DDBaseActivity implements
		View.OnClickListener {
	private ImageView iconView;
	private TextView nameView;
	private TextView versionView;
	private TextView sizeView;
	Button installButton;
	private Button cancelButton;
	private PackageChangeReceiver packageChangeReceiver;
	private String filePath;
	private PackageManager packageManager;
	/**
	 * Set by PackageChangeReceiver; decides whether a click on installButton launches the app or
	 * installs it.
	 */
	boolean installed = false;
	/**
	 * Set from the parsed archive in loadApkInfo; stays null if the archive can't be parsed.
	 */
	private String packageName = null;

	/**
	 * Copies in 2 MiB chunks (1024 × 2048 = 2,097,152 bytes) and returns the elapsed milliseconds.
	 * The caller here ignores that value and only checks whether an exception was thrown.
	 */
	private static long copyFile(File fromFile, File toFile) throws IOException {
		Date start = new Date();
		try (FileInputStream in = new FileInputStream(fromFile);
				FileOutputStream out = new FileOutputStream(toFile)) {

			byte[] buffer = new byte[1024 * 2048];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.flush();
		}
		Date end = new Date();
		return end.getTime() - start.getTime();
	}

	/**
	 * Takes the stream's available() count as the size and formats it with two decimals under
	 * 1024-based thresholds. For example, 1536 bytes gives 1536 / 1024 = 1.5, printed as 1.50KB,
	 * and 0 gives 0B. Returns null when the file is absent or reading throws.
	 */
	private static String getFileSizeText(String file) {
		File f = new File(file);
		if (f.exists()) {
			try {
				FileInputStream fis = new FileInputStream(f);
				long size = fis.available();

				fis.close();
				DecimalFormat df = new DecimalFormat("#.00");
				if (size == 0) {
					return "0B";
				} else if (size < 1024) {
					return df.format((double) size) + "B";
				} else if (size < 1048576) {
					return df.format((double) size / 1024) + "KB";
				} else if (size < 1073741824) {
					return df.format((double) size / 1048576) + "MB";
				} else {
					return df.format((double) size / 1073741824) + "GB";
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.e("获取文件大小", "文件不存在!");
		}

		return null;

	}

	final boolean isPackageInstalled() {
		// Only NameNotFoundException makes this false; a lookup that returns normally counts as
		// installed.
		boolean installed = true;
		Log.v("XIN", "当前包名" + packageName);
		try {
			getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	private void loadApkInfo() {
		String data = getIntent().getDataString();
		Log.v("XIN", "fileName:" + data);
		data = Uri.decode(data);
		data = data.substring(7, data.length());
		Log.v("XIN", "filePath:" + data);
		filePath = data;
		Log.v("XIN", filePath);
		String archiveFilePath = filePath;
		packageManager = getPackageManager();
		PackageInfo pkgInfo = packageManager.getPackageArchiveInfo(
				archiveFilePath, PackageManager.GET_ACTIVITIES);
		if (pkgInfo != null) {
			ApplicationInfo appInfo = pkgInfo.applicationInfo;
			// Pointing both source dirs at the archive lets loadLabel and loadIcon read its
			// resources.
			appInfo.sourceDir = archiveFilePath;
			appInfo.publicSourceDir = archiveFilePath;
			String appName = (String) appInfo.loadLabel(packageManager);
			packageName = pkgInfo.packageName;
			String versionName = pkgInfo.versionName;
			String size = getFileSizeText(archiveFilePath);
			Drawable appIcon = appInfo.loadIcon(packageManager);
			iconView.setImageDrawable(appIcon);
			sizeView.setText("应用大小：" + size);
			versionView.setText("版本：" + versionName);
			nameView.setText(appName);

		}
	}

	@Override
	public void onClick(View view) {
		if (view == installButton) {
			if (installed) {
				// Any failure to launch, including a missing launch intent, only shows a toast;
				// the screen finishes either way.
				try {
					Intent intent = getPackageManager().getLaunchIntentForPackage(
							packageName);
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "该应用不能直接打开",
							Toast.LENGTH_LONG).show();
				}
				finish();
			} else {
				installButton.setText("安装中...");
				// The button is disabled so that a second install can't start while this one runs.
				installButton.setClickable(false);
				// 复制和安装耗时，放到后台线程，结果回到界面线程显示
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Opens up the temp directory and removes any earlier temp.apk before the
						// copy.
						SystemShell.executeSingleCommand("chmod  1777 /data/local/tmp ");
						SystemShell.executeSingleCommand("rm -f /data/local/tmp/temp.apk");
						File tempApk = new File("/data/local/tmp/temp.apk");
						File sourceFile = new File(filePath);
						boolean copied = true;
						try {
							copyFile(sourceFile, tempApk);
						} catch (Exception e) {
							e.printStackTrace();
							copied = false;
						}
						SystemShell.executeSingleCommand("chmod   644  " + "/data/local/tmp/temp.apk");
						// The install command runs only if the copy succeeded; success then
						// depends on what executeSingleCommand returns.
						final boolean success = copied && SystemShell.executeSingleCommand(SystemShell.installCmd
						+"/data/local/tmp/temp.apk");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// On success the label keeps its installing text until
								// PackageChangeReceiver replaces it; the button is re-enabled in
								// both cases.
								if(!success){
									installButton.setText("安装失败");
								}
								installButton.setClickable(true);
							}
						});
					}
				}).start();
			}
		} else if (view == cancelButton) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!SystemShell.isRtdModel()){
			finish();
		}
		setContentView(R.layout.activity_package_installer);
		iconView = (ImageView) findViewById(R.id.app_icon);
		nameView = (TextView) findViewById(R.id.app_name);
		versionView = (TextView) findViewById(R.id.app_version);
		sizeView = (TextView) findViewById(R.id.app_size);
		installButton = (Button) findViewById(R.id.install_bt);
		cancelButton = (Button) findViewById(R.id.cancle_bt);
		installButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		loadApkInfo();

		packageChangeReceiver = new PackageChangeReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cyvevio.apphelp.package_changed");
		// The receiver is registered here and unregistered in onDestroy, so it only acts while
		// this activity exists.
		this.registerReceiver(packageChangeReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(packageChangeReceiver);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come first, because loadApkInfo reads getIntent().
		setIntent(intent);
		loadApkInfo();
	}

}
