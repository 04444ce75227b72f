/*
 * Turns numeric clean-state messages into view updates on a CacheCleanActivity. The activity is
 * held only through a weak reference, so a pending message never keeps a closed page alive. Code 1
 * prepares the result screen and copies the scan counters into totals. Codes 2 and 4 switch to the
 * tip view with background levels 5 and 4. The cleanRequested flag is set false only by code 1 and
 * true only by codes 2 and 4.
 */
package com.cyvevio.supertool.clean;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyvevio.supertool.common.SystemShell;
import com.cyvevio.supertool.common.TaskExecutor;
import com.cyvevio.supertool.view.RootTipToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 维护清理缓存状态的Handler
 * <p/>
 * 处理缓存获取完毕、已经干净、清理完毕以及未刷机提示等状态
 */
final class CacheCleanHandler extends Handler {
    /**
     * Weak so that messages still queued after the activity is gone cannot keep it from being
     * collected.
     */
    WeakReference<CacheCleanActivity> activityRef;

    public CacheCleanHandler(CacheCleanActivity activity) {
        activityRef = new WeakReference<CacheCleanActivity>(activity);
    }

    /**
     * Dispatches the clean states: 1 means cache was found, 2 means already clean, 4 means the
     * clean finished and 5 shows the no-root hint and closes the page. markScanFinished runs first for every message,
     * including unknown codes.
     */
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        CacheCleanActivity activity = activityRef.get();
        // Once the activity has been collected, the message is dropped without touching any view.
        if (activity == null) {
            return;
        }
        int what = msg.what;
        activity.markScanFinished();
        switch (what) {
            case 1:
                activity.cleanRequested = false;
                activity.detailView.setVisibility(View.VISIBLE);
                activity.oneKeyButton.setVisibility(View.VISIBLE);
                activity.updateTipText();
                // A fresh package list and TaskExecutor are made on every code 1, so each new
                // result starts with empty clean state.
                activity.pkgNames = new ArrayList<String>();
                activity.oneKeyButton.requestFocus();
                activity.cleanHelper = new TaskExecutor();
                // These copies keep the scanned values: code 4 later zeroes cacheAppCount and
                // totalCacheSize but leaves totalAppCount and totalSize as they were.
                activity.totalAppCount = activity.cacheAppCount;
                activity.totalSize = activity.totalCacheSize;
                break;
            case 2:
                activity.cleanRequested = true;
                activity.tipView.setVisibility(View.VISIBLE);
                activity.tipView.setText("");
                activity.scrollView.setVisibility(View.GONE);
                activity.tipView.getBackground().setLevel(5);
                activity.detailView.setVisibility(View.GONE);
                activity.oneKeyButton.setText("干干净净");
                activity.oneKeyButton.setVisibility(View.VISIBLE);
                activity.oneKeyButton.requestFocus();
                break;

            case 4:
                activity.cleanRequested = true;
                // Empties the scanned app list, so nothing from the finished clean stays in it.
                activity.appList.clear();
                activity.scrollView.setVisibility(View.GONE);
                activity.tipView.setVisibility(View.VISIBLE);
                activity.tipView.setText("");
                activity.tipView.getBackground().setLevel(4);
                activity.detailView.setVisibility(View.GONE);
                // The label depends on executeSpaceCommand, the same check CleanSizeCalculator
                // uses to decide whether root shell commands run.
                if (SystemShell.executeSpaceCommand()) {
                    activity.oneKeyButton.setText("清理完成");
                } else {
                    activity.oneKeyButton.setText("刷机后功能更强大");
                }
                activity.totalCacheSize = 0;
                activity.cacheAppCount = 0;
                activity.tipView.setText("");
                break;
            case 5:
                RootTipToast.showNoRootTip(activity);
                activity.finish();
                break;
            default:
                break;
        }
    }
}
