/*
 * Toggles one app in the dock-icon picker and keeps ChangeDockIconActivity's appList, entryCount
 * and the row's check mark in step, with the selection capped at five. After each click it
 * recomputes the tip text and pendingSave from entryCount, so pendingSave is true only when
 * exactly five apps are picked.
 */
package com.cyvevio.supertool.beautify;

import android.view.View;

import com.cyvevio.supertool.data.bean.AppInfo;

final class DockIconAppClickListener implements View.OnClickListener {

    final ChangeDockIconActivity activity;
    private final AppInfo appInfo;
    private final DockIconViewHolder holder;

    DockIconAppClickListener(ChangeDockIconActivity activity, AppInfo appInfo, DockIconViewHolder holder) {
        this.activity = activity;
        this.appInfo = appInfo;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        //已选/未选中
        if (!appInfo.isChecked) {
            //选中数少于5
            if (activity.entryCount < 5) {
                // isChecked, the list add and the counter move together, and entryCount tracks
                // appList's size. An app is added only while it is unchecked, so this listener
                // never adds the same AppInfo twice.
                appInfo.isChecked = true;
                activity.appList.add(appInfo);
                holder.checkMark.setVisibility(View.VISIBLE);
                activity.entryCount = activity.entryCount + 1;
            } else {
                activity.showToast("最多选择5个");
            }
        } else {
            activity.appList.remove(appInfo);
            appInfo.isChecked = false;
            activity.entryCount = activity.entryCount - 1;
            holder.checkMark.setVisibility(View.INVISIBLE);
        }
        // This runs after both branches, including a refused add. For example, entryCount 3 shows
        // 还可以选择2个, while 5 shows the back-key hint and sets pendingSave.
        if (activity.entryCount == 5) {
            activity.tipsText.setText("按返回键完成修改");
            activity.pendingSave = true;
        } else {
            activity.pendingSave = false;
            activity.tipsText.setText("还可以选择" + (5 - activity.entryCount) + "个");
        }
    }
}
