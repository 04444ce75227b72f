/*
 * Responds to ACTION_CLOSE_SYSTEM_DIALOGS broadcasts by starting an automatic cleanup on a new
 * thread. The cleanup runs only when AppUtils.needsRefresh and the auto home clean setting both
 * hold and the device has been up for more than ten minutes. Other actions are ignored. CleanTask
 * uses the service passed in here to do the cleanup.
 */
package com.cyvevio.supertool.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.cyvevio.supertool.common.AppSettings;
import com.cyvevio.supertool.common.AppUtils;
import com.cyvevio.supertool.util.Logger;

/**
 * 系统对话框关闭消息接收者
 *
 */
final class CloseDialogReceiver extends BroadcastReceiver {

	final CleanNotifyService cleaner;
	
	CloseDialogReceiver(CleanNotifyService cleaner) {
		this.cleaner = cleaner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		
		if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
			//条件满足且开机超过十分钟时启动自动清理
			long bootTime = SystemClock.elapsedRealtime();
			Logger.log("开机时间\t" + bootTime);
			if(AppUtils.needsRefresh(context) && AppSettings.isAutoHomeClean(context) && bootTime > 600000){
					// The cleanup runs on its own thread because onReceive runs on the main
					// thread.
					Thread clearthread = new Thread(new CleanTask(this, context));
					clearthread.start();
			} else {
				// This also logs when needsRefresh is false or uptime is under ten minutes, not
				// only when the setting is off.
				Logger.log("自动清理开关关闭");
			}
		}
	}
}
