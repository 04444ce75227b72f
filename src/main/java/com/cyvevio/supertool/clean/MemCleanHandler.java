/*
 * Main-thread handler for MemCleanActivity that sets the page state from message.what. 1 shows the
 * scan result, 2 shows a done state with nothing cleaned, 4 shows the finished clean and resets
 * the counters, and 5 shows the no-root toast and closes the page. A weak reference keeps queued
 * messages from holding a finished activity, and such messages are dropped.
 */
package com.cyvevio.supertool.clean;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyvevio.supertool.view.RootTipToast;

import java.lang.ref.WeakReference;

final class MemCleanHandler
extends Handler {
WeakReference<MemCleanActivity> activityRef;

public MemCleanHandler(MemCleanActivity activity) {
this.activityRef =
    new WeakReference<MemCleanActivity>(activity);
}

@Override
public final void handleMessage(Message message) {
super.handleMessage(message);

MemCleanActivity activity = this.activityRef.get();
if (activity == null) {
	return;
}

// Runs for every message, before the switch on what: the scan blink stops.
activity.scanFinished = true;
switch (message.what) {
// The list is hidden and the tip is shown at background level 5, with the button relabelled and
// focused.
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
case 1:
    activity.cleanRequested = false;
    activity.detailView.setVisibility(View.VISIBLE);
    activity.oneKeyButton.setVisibility(View.VISIBLE);
    activity.updateSummaryText();
    activity.oneKeyButton.requestFocus();
    // The totals are copied from the scan counters here; case 4 later zeroes the counters but
    // leaves these totals as they are.
    activity.totalAppCount = activity.cleanCount;
    activity.totalSize = activity.releasedMemory;
    break;
case 4:
    activity.cleanRequested = true;
    activity.appList.clear();
    activity.scrollView.setVisibility(View.GONE);
    activity.tipView.setVisibility(View.VISIBLE);
    activity.tipView.setText("");
    activity.tipView.getBackground().setLevel(4);
    activity.detailView.setVisibility(View.GONE);
    activity.oneKeyButton.setText("清理完成");
    // Zeroed so that a later scan counts from nothing.
    activity.releasedMemory = 0L;
    activity.cleanCount = 0;
    activity.tipView.setText("");
    break;
case 5:
    // The toast is shown before finish, and the activity closes right after.
    RootTipToast.showNoRootTip(activity);
    activity.finish();
    break;
}
}
}
