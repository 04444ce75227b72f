/*
 * Handles boot, connectivity, package, one-key-clean and hot-key broadcasts. onReceive tests the
 * action against each case in turn, so one intent can run several blocks. Boot and connectivity
 * changes both run handleBootData, which reads a BootData value from the app's own content
 * provider and launches a package, a launcher or a fixed system activity. New installs may get
 * their boot receivers disabled by a shell command, and the clean action frees memory before
 * handing the figures to CleanFloatAnimationService.
 */
package com.cyvevio.supertool.background;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import com.cyvevio.supertool.clean.CleanFloatAnimationService;
import com.cyvevio.supertool.clean.CleanSizeCalculator;
import com.cyvevio.supertool.clean.SystemMemoryInfo;
import com.cyvevio.supertool.common.AppSettings;
import com.cyvevio.supertool.common.SystemShell;
import com.cyvevio.supertool.net.Traffic_Service;
import com.cyvevio.supertool.util.Logger;

import java.lang.reflect.Method;
import java.util.List;

public class BootCompletedReceiver extends BroadcastReceiver {

	/**
	 * Fetched on the first launchPackage call and reused for as long as this receiver instance
	 * lives.
	 */
	private PackageManager packageManager;// 包管理器

	// 根据设置中的BootData值执行开机动作，"?"开头表示启动其后的包名，没有记录时按"30000"处理
	private void handleBootData(Context context) {
		// 获取boot slot
		ContentResolver resolver = context.getContentResolver();
		// The last row's BootData wins, and _id is read but unused. No rows keeps the default
		// "30000". A null cursor throws, which onReceive catches and prints.
		String[] columns = new String[] { "_id", "BootData" };
		Uri bootUri = Uri.parse("content://com.cyvevio.supertool/");
		Cursor cursor = resolver.query(bootUri, columns, null, null, null);
		String bootSlot = "30000";
		if (cursor.moveToFirst()) {
			do {
				String slot = cursor.getString(cursor.getColumnIndex("_id"));
				bootSlot = cursor.getString(cursor.getColumnIndex("BootData"));
			} while (cursor.moveToNext());
		}
		cursor.close();
		// A "?" prefix means the rest is a package name, so "?com.example.app" launches
		// com.example.app; the input-source switch runs unless the target is one of the two listed
		// packages. A value matching no branch does nothing.
		if (bootSlot.startsWith("?")) {
			String target = bootSlot.substring(1, bootSlot.length());
			launchPackage(context, target);
			if (!(target.equals("com.tcl.tv") || target.equals("com.tcl.UI"))) {
				switchTclInputSource(context);
			}
		} else if (bootSlot.equals("30000")) {
			// The default value: the model check picks the launcher, otherwise com.tv.dadaotool is
			// launched and the input source switched.
			if (SystemShell.isSkyworthModel()) {
				launchHomeLauncher(context);
			} else {
				launchPackage(context, "com.tv.dadaotool");
				switchTclInputSource(context);
			}
		} else if (bootSlot.equals("20000")) {
			// 20000 goes straight to the launcher, whatever the model.
			launchHomeLauncher(context);
		} else if (bootSlot.equals("40000")) {
			// 40000 starts a fixed system activity chosen by a second model check, and does
			// nothing when the first check is true; a missing activity is ignored.
			if (!SystemShell.isSkyworthModel()) {
				Intent it = new Intent();
				if (SystemShell.isRtdModel()) {
					it.setClassName("com.tcl.tv", "com.tcl.tv.TVActivity");
				} else {
					it.setClassName("com.konka.tvsettings", "com.konka.tvsettings.RootActivity");
					it.setAction("com.konka.tvsettings.intent.action.RootActivity");
				}
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				try {
					context.startActivity(it);
				} catch (ActivityNotFoundException anfe) {
				}
			}
		}
	}

	// 禁用新安装应用的开机广播接收器
	private static void disableBootReceivers(Context context, Intent intent) {
		try {
			// Package broadcasts carry a package: URI, so "package:com.example" yields
			// com.example. Any failure in this method, including a missing URI, is swallowed.
			String packageName = intent.getData().getSchemeSpecificPart();
			PackageManager packageManager = context.getPackageManager();
			Intent bootIntent = new Intent(Intent.ACTION_BOOT_COMPLETED);
			// GET_DISABLED_COMPONENTS also lists receivers that are already disabled, so they are
			// sent the command again.
			List<ResolveInfo> list = packageManager.queryBroadcastReceivers(bootIntent,
					PackageManager.GET_DISABLED_COMPONENTS);
			for (ResolveInfo broadcast : list) {
				// The case-insensitive match keeps only the newly added package's own receivers.
				boolean nameMatch = packageName
						.equalsIgnoreCase(broadcast.activityInfo.packageName);
				if (nameMatch) {
					// Quoting keeps the package/class component a single shell argument.
					String s = "pm disable " + shellQuote(broadcast.activityInfo.packageName + "/"
							+ broadcast.activityInfo.name);
					SystemShell.executeSingleCommand(s);
				}
			}
		} catch (Exception e) {

		}
	}

	// 将参数用单引号包裹，作为单个shell参数传递
	private static String shellQuote(String arg) {
		// Each quote closes the string, adds an escaped quote and reopens it: a'b becomes
		// 'a'\''b'.
		return "'" + arg.replace("'", "'\\''") + "'";
	}

	// 启动指定包名的应用
	private void launchPackage(Context context, String pkg) {
		if (packageManager == null) {
			packageManager = context.getPackageManager();
		}
		// getLaunchIntentForPackage returns null for a package with no launcher activity; then
		// nothing is started.
		Intent it = packageManager.getLaunchIntentForPackage(pkg);
		if (it != null) {
			context.startActivity(it);
		}
	}

	// 执行tcl 切源命令
	private static void switchTclInputSource(Context context) {
		Logger.log("HAI", "setSourceBoolean");

		try {
			// Looked up by reflection, so this runs without a compile-time dependency on those
			// classes; any lookup or invoke failure is printed and ignored.
			Class clz_ttvcmd = Class.forName("com.tcl.tvmanager.TTvCommonManager");
			Method methodCmd = clz_ttvcmd.getMethod("getInstance", Context.class);
			Object objInstance = methodCmd.invoke(null, context);

			Class inputSourceClass = Class.forName("com.tcl.tvmanager.vo.EnTCLInputSource");
			methodCmd = clz_ttvcmd.getMethod("setInputSource", inputSourceClass);
			Object[] typs = inputSourceClass.getEnumConstants();
			// Takes the enum constant by its position 17; with fewer constants the exception is
			// caught below.
			methodCmd.invoke(objInstance, typs[17]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 启动桌面
	private static void launchHomeLauncher(Context context) {
		Intent it = new Intent();
		// Picks a fixed launcher component by the same model check. A missing activity throws here
		// and is caught by onReceive around handleBootData.
		if (SystemShell.isSkyworthModel()) {
			it.setClassName("com.cyvevio.ddlauncher", "com.cyvevio.ddlauncher.MainActivity");
		} else {
			it.setClassName("com.konka.ios7launcher",
					"com.cyanogenmod.trebuchet.Launcher");
		}
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		context.startActivity(it);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// 网络变化时按设置启动网速显示服务
		if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			if (AppSettings.isNetSpeedFloatViewState(context)) {
				Intent flowSpeedIntent = new Intent(context, Traffic_Service.class);
				context.startService(flowSpeedIntent);
			}
		}

		// Connectivity changes also run the boot action, so it repeats on every network change.
		if (action.equals(Intent.ACTION_BOOT_COMPLETED)
				|| action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {

			try {
				handleBootData(context);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// 新装应用时按设置禁用其开机广播
		if (action.equals(Intent.ACTION_PACKAGE_ADDED)
				&& AppSettings.isAutoForbidden(context)) {
			disableBootReceivers(context, intent);
		}

		// Installs and changes are always rebroadcast as com.dadaotool.package_changed, whether or
		// not receivers were disabled above.
		if (action.equals(Intent.ACTION_PACKAGE_ADDED)
				|| action.equals(Intent.ACTION_PACKAGE_CHANGED)) {
			Intent it = new Intent("com.dadaotool.package_changed");
			context.sendBroadcast(it);
		}

		if (action.equals("CYVEVIO.ACTION.ONE_KEY_CLEAN")) {
			// 1. clean cache and background process
			CleanSizeCalculator calculator = new CleanSizeCalculator();
			String clearSize = calculator.calculateCacheSize(context);
			String cleanMem = calculator.cleanBackgroundProcesses(context);
			
			// 2.display the cleaned mem value
            long used = SystemMemoryInfo.getUsedMemory(context);
            long total = SystemMemoryInfo.getTotalMemory();
            // Used memory as a truncated whole percent: 1.5 GB used of 2 GB gives 75.
            int usedPer = (int) ((double) used / total * 100);
			
			// The float service starts only when cleaning returned a value; all three extras
			// travel as strings.
			if (cleanMem != null) {
				Intent memViewIn = new Intent(context,
						CleanFloatAnimationService.class);
				memViewIn.putExtra("cleanMem",
						cleanMem);
				memViewIn.putExtra("cacheSize",
						clearSize);
				memViewIn.putExtra("newMemPercent",
						usedPer + "");
				context.startService(memViewIn);
			}
		}

		// 收到热键广播时启动桌面
		if (action.equals("com.android.sky.SendHotKey")) {
			// A missing extra defaults to 6, so only an explicit 3 opens the launcher.
			int specialKey = intent.getIntExtra("specialKey", 6);
			if (specialKey == 3) {
				try {
					Intent it = new Intent();
					it.setClassName("com.cyvevio.ddlauncher",
							"com.cyvevio.ddlauncher.MainActivity");
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					context.startActivity(it);
				} catch (ActivityNotFoundException e) {
					Logger.log("HAI", "Acitvity not found");
				}
			}
		}

	}
}
