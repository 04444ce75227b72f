/*
 * Long-running service that frees background-process memory and reports it in a styled toast.
 * onStartCommand creates a main-looper Handler, and cleanAndShowToast posts CleanToastTask to it,
 * so the service must be started first. While alive, it listens for close-system-dialogs
 * broadcasts through CloseDialogReceiver.
 */
package com.cyvevio.supertool.background;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.cyvevio.supertool.clean.CleanSizeCalculator;
import com.cyvevio.supertool.util.Logger;

public class CleanNotifyService extends Service {

	/**
	 * Null until onStartCommand runs.
	 */
	Handler mainHandler;

	private CloseDialogReceiver closeDialogReceiver;

	// 清理后台进程，有内存被释放时在主线程弹出提示
	void cleanAndShowToast(Context context) {
		String cleanMem = new CleanSizeCalculator().cleanBackgroundProcesses(context);
		// A result of exactly "0" shows nothing; any other value is HTML-escaped before going into
		// the green font tag.
		if (!"0".equals(cleanMem)) {
			Spanned message = Html.fromHtml("已清理<font color='#00c78c'>" + TextUtils.htmlEncode(cleanMem) + "</font>内存");
			mainHandler.post(new CleanToastTask(this, context, message));
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.setForeground(true);
		closeDialogReceiver = new CloseDialogReceiver(CleanNotifyService.this);
		IntentFilter closeDialogFilter = new IntentFilter();
		closeDialogFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(closeDialogReceiver, closeDialogFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Failures here are printed, so destruction still completes.
			unregisterReceiver(closeDialogReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.log("Nb\t" + intent);
		mainHandler = new Handler(Looper.getMainLooper());
		// START_STICKY asks the system to restart the service after it is killed.
		return Service.START_STICKY;
	}
}
