/*
 * Stops one app when its card is clicked, then removes the card and subtracts the app from the
 * activity's count and memory total.
 */
package com.cyvevio.supertool.clean;

import android.view.View;

import com.cyvevio.supertool.common.SystemShell;
import com.cyvevio.supertool.data.bean.AppInfo;

import java.io.IOException;

final class KillProcessClickListener implements View.OnClickListener {

    final MemCleanActivity activity;
    private final AppInfo appInfo;

    KillProcessClickListener(MemCleanActivity activity, AppInfo appInfo) {
        this.activity = activity;
        this.appInfo = appInfo;
    }

    @Override
    public final void onClick(View card) {
        // A shell force-stop is tried first. Only when it reports failure is the platform's
        // killBackgroundProcesses used.
        if (!SystemShell.runCommandsWithFallback(new String[]{"am force-stop " + appInfo.pkgName})) {
            activity.activityManager.killBackgroundProcesses(appInfo.pkgName);
        }
        try {
            // Also sends kill -9 to the process ids that queryProcessIds finds for the package.
            SystemShell.runCommandsWithFallback(new String[]{"kill -9 " + MemCleanActivity.queryProcessIds(appInfo.pkgName)});
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The count, memory total, card and list entry are all updated together, so the summary
        // text matches the cards still shown.
        activity.cleanCount--;
        activity.releasedMemory -= appInfo.memSize;
        // 刷新列表
        activity.listContainer.removeView(card);
        activity.appList.remove(appInfo);
        activity.updateSummaryText();

    }
}
