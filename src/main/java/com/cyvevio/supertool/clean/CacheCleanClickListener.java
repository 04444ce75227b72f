/*
 * Handles the one-key clean button on CacheCleanActivity. Before cleanRequested is set, a press
 * collects the package names of the listed apps and runs the clean task with cleanAll on. After
 * that, a press leaves the page, first opening GuideBurnActivity when the shell space command
 * fails.
 */
package com.cyvevio.supertool.clean;

import android.content.Intent;
import android.view.View;

import com.cyvevio.supertool.GuideBurnActivity;
import com.cyvevio.supertool.common.SystemShell;
import com.cyvevio.supertool.data.bean.AppInfo;

//点击一键清理
final class CacheCleanClickListener implements View.OnClickListener {
  final CacheCleanActivity activity;

  CacheCleanClickListener(CacheCleanActivity cacheCleanActivity) {
    this.activity = cacheCleanActivity;
  }

  @Override
public final void onClick(View v) {
    // 尚未清理时开始清理，否则退出页面
    if (!this.activity.cleanRequested) {
      this.activity.showScanMessage("清理中...");
      this.activity.cleanAll = true;
      this.activity.pkgNames.clear();
      // These two package names are skipped for cleaning but stay in appList.
      for (AppInfo appInfo : this.activity.appList) {
        if (!appInfo.pkgName.equalsIgnoreCase("com.cyvevio.supertool")
            && !appInfo.pkgName.equalsIgnoreCase("com.tv.weatherui")) {
          this.activity.pkgNames.add(appInfo.pkgName);
        }
      }
      this.activity.cleanHelper.execute(
          this.activity.cleanTask);
    } else {
      // The activity finishes either way; the guide page opens only when executeSpaceCommand
      // returns false.
      if (!SystemShell.executeSpaceCommand()) {
        Intent guideIntent = new Intent();
        guideIntent.setClass(this.activity.appContext,
            GuideBurnActivity.class);
        this.activity.startActivity(guideIntent);
      }
      this.activity.finish();
    }
  }
}
