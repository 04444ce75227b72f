/*
 * Runs a floating cleanup view as a started, unbound service. onCreate builds the CleanFloatView
 * and a FloatAnimationHandler. Each onStart with an intent copies the cleanMem, cacheSize and
 * newMemPercent extras into fields. While AppUtils.trackEnabled is false, it also sets that flag,
 * shows the view and starts FloatAnimationRunnable on a new thread, so a later start only updates
 * the texts.
 */
package com.cyvevio.supertool.clean;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.cyvevio.supertool.common.AppUtils;
import com.cyvevio.supertool.view.CleanFloatView;
import com.cyvevio.supertool.view.CustomToast;

public class CleanFloatAnimationService extends Service {
	int frameIndex = 0;
	int targetPercent = 0;
	int stepSize = 5;
	String cleanMemText = "1.24MB";
	String cacheSizeText = "23.00KB";
	String newMemPercent = null;

	FloatAnimationHandler animator;
	Runnable animRunnable = new FloatAnimationRunnable(this);

	CleanFloatView floatView;
	CustomToast resultToast;

	/**
	 * Used memory as a whole percent of total; for 300 of 1000 it gives 30, and the cast
	 * truncates, so 29.9 gives 29.
	 */
	public static int getMemPercent(Context context) {
		double usedPercent = (double) SystemMemoryInfo.getUsedMemory(context)
				/ SystemMemoryInfo.getTotalMemory() * 100;
		return (int) usedPercent;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		floatView = new CleanFloatView(getApplicationContext());
		animator = new FloatAnimationHandler(this);

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A sticky restart brings no intent and so nothing to show.
		if (intent == null) {
			return;
		}
		cleanMemText = intent.getStringExtra("cleanMem");
		cacheSizeText = intent.getStringExtra("cacheSize");
		newMemPercent = intent.getStringExtra("newMemPercent");

		if (!AppUtils.trackEnabled) {
			AppUtils.trackEnabled = true;
			floatView.show();
			new Thread(animRunnable).start();
		}
	}

}
