package com.cyvevio.supertool.autostart;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyvevio.supertool.data.bean.AppInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Holds the activity weakly so queued messages do not keep it alive.
 */
public final class AutoStartHandler extends Handler
{
  WeakReference<AutoStartActivity> activityRef;

  AutoStartHandler(AutoStartActivity paramAutoStartActivity)
  {
    this.activityRef = new WeakReference(paramAutoStartActivity);
  }

  public final void handleMessage(Message paramMessage)
  {
    AutoStartActivity localAutoStartActivity = this.activityRef.get();
    if (localAutoStartActivity == null)
    {
      return;
    }
    int tabIndex = paramMessage.arg1;
    // results of a tab that is no longer selected are dropped
    if (tabIndex != AutoStartActivity.currentTab)
    {
      // Any further scan messages still queued are purged as well.
      localAutoStartActivity.handler.removeMessages(518054);
      return;
    }
    switch (paramMessage.what)
    {
    case 518054:
      // Results are copied into the adapter's list. The adapter is attached on the first result;
      // after that, refresh swaps in a clone and sets the mode to this tab.
      ArrayList<AppInfo> localArrayList = localAutoStartActivity.adapter.getApps();
      localArrayList.clear();
      localArrayList.addAll(localAutoStartActivity.apps);
      if (localAutoStartActivity.listView.getAdapter() == null)
        localAutoStartActivity.listView.setAdapter(localAutoStartActivity.adapter);
      else
        localAutoStartActivity.adapter.refresh(tabIndex,localAutoStartActivity.apps);
      // Empty text appears only when nothing was found. Either way progress is hidden and the list
      // is shown.
      if (localAutoStartActivity.apps.size() == 0)
        localAutoStartActivity.emptyView.setVisibility(View.VISIBLE);
      else
        localAutoStartActivity.emptyView.setVisibility(View.INVISIBLE);
      localAutoStartActivity.progressBar.setVisibility(View.INVISIBLE);
      localAutoStartActivity.listView.setVisibility(View.VISIBLE);
      break;
    default:
      break;
    }
    super.handleMessage(paramMessage);
  }
}
