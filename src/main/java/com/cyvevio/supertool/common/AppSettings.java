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
	 * Filled once by initPrefs from the first Context passed in; every later call reuses it
	 * whatever Context it receives.
	 */
	private static SharedPreferences prefs = null;
	public static SettingsHolder holder = null;
	public static boolean initialized = false;
	public static int counter = 0;

	/**
	 * Saved under the key "K43ChanelState"; commit() writes synchronously, so the value is stored
	 * before this returns.
	 */
	public static void setChannelState(Context paramContext, final int state) {
		initPrefs(paramContext);
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putInt("K43ChanelState", state);
		localEditor.commit();
	}

	public static void setHomeCleanTime(Context paramContext, long millis) {
		initPrefs(paramContext);
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putLong("homeCleanTime", millis);
		localEditor.commit();
	}

	public static void setBootAppName(Context paramContext, String name) {
		initPrefs(paramContext);
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("BootAppName", name);
		localEditor.commit();
	}

	public static void setAutoForbidden(Context paramContext, boolean b) {
		initPrefs(paramContext);
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putBoolean("autoForbiden", b);
		localEditor.commit();
	}

	/**
	 * Reads true when the flag was never written; the other boolean getters here also default to
	 * true.
	 */
	public static boolean isAutoForbidden(Context paramContext) {
		initPrefs(paramContext);
		return prefs.getBoolean("autoForbiden", true);
	}

	public static void setChannel(Context paramContext, String channel) {
		initPrefs(paramContext);
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putString("channel", channel);
		localEditor.commit();
	}

	public static void setAutoHomeClean(Context paramContext, boolean b) {
		initPrefs(paramContext);
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putBoolean("autoHomeClean", b);
		localEditor.commit();
	}

	public static boolean isAutoHomeClean(Context paramContext) {
		initPrefs(paramContext);
		return prefs.getBoolean("autoHomeClean", true);
	}

	public static void setUseAdb(Context paramContext, boolean b) {
		initPrefs(paramContext);
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putBoolean("useadb", b);
		localEditor.commit();
	}

	public static boolean isUseAdb(Context paramContext) {
		initPrefs(paramContext);
		return prefs.getBoolean("useadb", true);
	}

	/**
	 * Returns 0 when no clean time has been stored yet.
	 */
	public static long getHomeCleanTime(Context paramContext) {
		initPrefs(paramContext);
		return prefs.getLong("homeCleanTime", 0L);
	}

	public static void setDesktopLockState(Context paramContext, boolean b) {
		initPrefs(paramContext);
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putBoolean("desktopLockState", b);
		localEditor.commit();
	}

	public static void setNetSpeedFloatViewState(Context paramContext,
			boolean b) {
		initPrefs(paramContext);
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putBoolean("NetSpeedFloatViewState", b);
		localEditor.commit();
	}

	public static boolean isDesktopLockState(Context paramContext) {
		initPrefs(paramContext);
		return prefs.getBoolean("desktopLockState", true);
	}

	public static boolean isNetSpeedFloatViewState(Context paramContext) {
		initPrefs(paramContext);
		return prefs.getBoolean("NetSpeedFloatViewState", true);
	}

	public static String getBootAppName(Context paramContext) {
		initPrefs(paramContext);
		return prefs.getString("BootAppName", "应用");
	}

	public static String getChannel(Context paramContext) {
		initPrefs(paramContext);
		return prefs.getString("channel", "common");
	}

	/**
	 * Compares day strings in the default time zone, so true only if setStartDate ran on the same
	 * calendar day.
	 */
	public static boolean isStartedToday(Context paramContext) {
		initPrefs(paramContext);

		DateFormat srcDf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		String today = srcDf.format(new Date());
		// With nothing stored, the fallback string is compared instead, so a fresh install
		// normally reads as not started today.
		String lastOpen = prefs.getString("startDate", "2016-01-01");

		return today.equals(lastOpen);
	}

	/**
	 * Must use the same "yyyy-MM-dd" pattern as isStartedToday, otherwise the string comparison
	 * never matches.
	 */
	public static void setStartDate(Context paramContext) {
		initPrefs(paramContext);
		SharedPreferences.Editor localEditor = prefs.edit();

		DateFormat srcDf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		String today = srcDf.format(new Date());
		localEditor.putString("startDate", today);
		localEditor.commit();
	}

	/**
	 * The file name "nomalSettting" must stay as it is, or previously saved values are no longer
	 * found.
	 */
	private static void initPrefs(Context paramContext) {
		if (prefs == null)
			prefs = paramContext
					.getSharedPreferences("nomalSettting", Context.MODE_PRIVATE);
	}
}
