/*
 * Dispatches clicks on MainActivity's home tiles by view id. Most tiles first pass a tag to
 * showStatus. One-key clean then runs OneKeyCleanTask on the activity's executor and returns
 * early. The other cases either set the shared intent's target class or act through the activity,
 * then fall through to startActivitySafely.
 */
package com.cyvevio.supertool;

import android.content.Intent;
import android.view.View;

import com.cyvevio.supertool.appmanager.AppManagerActivity;
import com.cyvevio.supertool.appstore.AppStoreActivity;
import com.cyvevio.supertool.autostart.AutoStartActivity;
import com.cyvevio.supertool.view.RootTipToast;

final class MainClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	MainClickListener(final MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// A new intent is made for every click; branches that never set a class still hand it,
		// empty, to startActivitySafely at the end.
		Intent intent = new Intent();
		switch (v.getId()) {
	        case R.id.one_key_clean_layout:
	            activity.showStatus("MAIN_oneKeyClean");
	            activity.taskExecutor.execute(new OneKeyCleanTask(activity));
	            // return rather than break, so no activity is started for this tile.
	            return;
	        case R.id.clean:
	            activity.showStatus("MAIN_clean");
	            intent.setClass(activity.appContext, CleanActivity.class);
	            break;
	        case R.id.app_manager_tv:
	            activity.showStatus("MAIN_appManager");
	            intent.setClass(activity.appContext, AppManagerActivity.class);
	            break;
	        case R.id.special_fun:
	            activity.showStatus("MAIN_specail");
	            intent.setClass(activity.appContext, SpecialFunActivity.class);
	            break;		            
	        case R.id.autostart_manager:
	            activity.showStatus("MAIN_autoManager");
	            intent.setClass(activity.appContext, AutoStartActivity.class);
	            break;
	        case R.id.file_manager:
	            // Only shows a toast, without a showStatus tag and without setting a class.
	            RootTipToast.showTip(activity.appContext, "玩命开发中...");
	            break;
	        case R.id.super_tool_tv:
	            activity.showStatus("MAIN_advTool");
	            intent.setClass(activity.appContext, AdvToolActivity.class);
	            break;	            
	        case R.id.guide_burn:
	            activity.showStatus("MAIN_guide");
	            intent.setClass(activity.appContext, GuideBurnActivity.class);
	            break;
	        case R.id.main_pay_iv:
	            activity.showStatus("MAIN_pay");
	            // Pay and channel tiles work through the activity itself; the intent left without
	            // a class is still passed on below.
	            activity.openPay();
	            break;
	        case R.id.app_store:
	            activity.showStatus("MAIN_appStore");
	            intent.setClass(activity.appContext, AppStoreActivity.class);
	            break;
	        case R.id.main_channel_entrance:
	            activity.showStatus("MAIN_channel");
	            activity.showChannelDialog();
	            break;
	        default:
	            break;
		}
		// Reached by every case except one-key clean, including the unknown ids of the default
		// branch.
		activity.startActivitySafely(intent);
	}
}
