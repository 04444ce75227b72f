/*
 * Persists app settings in one private SharedPreferences file that initPrefs opens lazily and
 * caches in a static field shared by every accessor. Each setter calls initPrefs, writes one key
 * and commits it synchronously. Each getter calls initPrefs and returns the stored value or a
 * fixed default. setStartDate stores today's date as yyyy-MM-dd text, and isStartedToday compares
 * today's formatted date against that text.
 */
package com.cyvevio.supertool.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 应用设置,用来读写本地参数设置,以及应用某些默认设置信息
 */
public final class AppSettings {
	/**
	 * Set on the first call to initPrefs and reused afterwards; every method calls initPrefs
	 * before touching it, so none reads it while it is still null.
	 */
	private static SharedPreferences prefs = null;
	public static SettingsHolder holder = null;
	public static boolean initialized = false;
	public static int counter = 0;

	public static void setChannelState(Context context, final int state) {
		initPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("K43ChanelState", state);
		// commit() writes on the calling thread and returns only after the file is saved.
		editor.commit();
	}

	public static void setHomeCleanTime(Context context, long millis) {
		initPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("homeCleanTime", millis);
		editor.commit();
	}

	public static void setBootAppName(Context context, String name) {
		initPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("BootAppName", name);
		editor.commit();
	}

	public static void setAutoForbidden(Context context, boolean b) {
		initPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("autoForbiden", b);
		editor.commit();
	}

	public static boolean isAutoForbidden(Context context) {
		initPrefs(context);
		// Defaults to true when the key was never written, as do the other boolean getters here.
		return prefs.getBoolean("autoForbiden", true);
	}

	public static void setChannel(Context context, String channel) {
		initPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("channel", channel);
		editor.commit();
	}

	public static void setAutoHomeClean(Context context, boolean b) {
		initPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("autoHomeClean", b);
		editor.commit();
	}

	public static boolean isAutoHomeClean(Context context) {
		initPrefs(context);
		return prefs.getBoolean("autoHomeClean", true);
	}

	public static void setUseAdb(Context context, boolean b) {
		initPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("useadb", b);
		editor.commit();
	}

	public static boolean isUseAdb(Context context) {
		initPrefs(context);
		return prefs.getBoolean("useadb", true);
	}

	public static long getHomeCleanTime(Context context) {
		initPrefs(context);
		// Returns 0 when no clean time has been stored yet.
		return prefs.getLong("homeCleanTime", 0L);
	}

	public static void setDesktopLockState(Context context, boolean b) {
		initPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("desktopLockState", b);
		editor.commit();
	}

	public static void setNetSpeedFloatViewState(Context context,
			boolean b) {
		initPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("NetSpeedFloatViewState", b);
		editor.commit();
	}

	public static boolean isDesktopLockState(Context context) {
		initPrefs(context);
		return prefs.getBoolean("desktopLockState", true);
	}

	public static boolean isNetSpeedFloatViewState(Context context) {
		initPrefs(context);
		return prefs.getBoolean("NetSpeedFloatViewState", true);
	}

	public static String getBootAppName(Context context) {
		initPrefs(context);
		// Falls back to a fixed label when no boot app name was saved.
		return prefs.getString("BootAppName", "应用");
	}

	public static String getChannel(Context context) {
		initPrefs(context);
		return prefs.getString("channel", "common");
	}

	/**
	 * Returns true only if setStartDate ran earlier on the same local calendar day, since both
	 * methods format the current time with the same pattern and locale; the day boundary follows
	 * the device time zone.
	 */
	public static boolean isStartedToday(Context context) {
		initPrefs(context);

		DateFormat srcDf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		String today = srcDf.format(new Date());
		String lastOpen = prefs.getString("startDate", "2016-01-01");

		return today.equals(lastOpen);
	}

	public static void setStartDate(Context context) {
		initPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();

		DateFormat srcDf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		String today = srcDf.format(new Date());
		editor.putString("startDate", today);
		editor.commit();
	}

	/**
	 * Uses the context only on the first call and ignores it on later calls; renaming the file
	 * would start over from an empty settings set.
	 */
	private static void initPrefs(Context context) {
		if (prefs == null)
			prefs = context
					.getSharedPreferences("nomalSettting", Context.MODE_PRIVATE);
	}
}
