/*
 * Applies scan results on the thread that owns the handler. For message 518054 whose tab is still
 * current, it copies activity.apps into the adapter's list. It attaches the adapter the first time
 * and refreshes it after that, then toggles the empty label, progress bar and list.
 */
package com.cyvevio.supertool.autostart;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyvevio.supertool.data.bean.AppInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class AutoStartHandler extends Handler
{
  /**
   * A weak reference, so a pending message does not keep a finished activity alive. handleMessage
   * returns when the reference has been cleared.
   */
  WeakReference<AutoStartActivity> activityRef;

  AutoStartHandler(AutoStartActivity activity)
  {
    this.activityRef = new WeakReference(activity);
  }

  public final void handleMessage(Message msg)
  {
    AutoStartActivity activity = this.activityRef.get();
    if (activity == null)
    {
      return;
    }
    int tabIndex = msg.arg1;
    // results of a tab that is no longer selected are dropped
    if (tabIndex != AutoStartActivity.currentTab)
    {
      // Also discards any other queued 518054 messages, since they belong to the same stale scan
      // round.
      activity.handler.removeMessages(518054);
      return;
    }
    switch (msg.what)
    {
    case 518054:
      ArrayList<AppInfo> apps = activity.adapter.getApps();
      apps.clear();
      apps.addAll(activity.apps);
      // The first result attaches the adapter. Later results call refresh, which also stores the
      // tab index as the adapter's mode.
      if (activity.listView.getAdapter() == null)
        activity.listView.setAdapter(activity.adapter);
      else
        activity.adapter.refresh(tabIndex,activity.apps);
      if (activity.apps.size() == 0)
        activity.emptyView.setVisibility(View.VISIBLE);
      else
        activity.emptyView.setVisibility(View.INVISIBLE);
      activity.progressBar.setVisibility(View.INVISIBLE);
      activity.listView.setVisibility(View.VISIBLE);
      break;
    default:
      break;
    }
    super.handleMessage(msg);
  }
}
