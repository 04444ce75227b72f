/*
 * Runs one automatic cleanup off the main thread: it saves the current time as the home clean time
 * in AppSettings, then has the receiver's CleanNotifyService clean and show a toast.
 */
package com.cyvevio.supertool.background;

import android.content.Context;

import com.cyvevio.supertool.common.AppSettings;
import com.cyvevio.supertool.util.Logger;

/**
 * 自动清理任务
 *
 */
final class CleanTask implements Runnable {
	private final Context context;
	
	final CloseDialogReceiver receiver;
	
	CleanTask(CloseDialogReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context; 
	}

	@Override
	public final void run() {
		Logger.log("启动清理");
		// The time is saved before cleaning starts, so it is recorded even if the cleanup throws.
		AppSettings.setHomeCleanTime(context, System.currentTimeMillis());
		receiver.cleaner.cleanAndShowToast(context);
	}
}
