/*
 * Handles focus on the three tab views. When a different tab gains focus, it hides the track view,
 * resets the old tab's look, shows the progress bar and starts a scan for that tab on the
 * executor. A tab that loses focus gets the unselected colour and background.
 */
package com.cyvevio.supertool.autostart;

import android.view.View;
import android.widget.TextView;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.common.AppUtils;

final class TabFocusListener implements View.OnFocusChangeListener
{
  final AutoStartActivity activity;

  TabFocusListener(AutoStartActivity activity)
  {
    this.activity = activity;
  }

  public final void onFocusChange(View view, boolean hasFocus)
  {
    int viewId = view.getId();
    if (hasFocus)
    {
      AppUtils.trackView.setVisibility(View.GONE);

      // Restores the previously selected tab's text colour and clears its background.
      if (activity.selectedTab != null)
      {
        activity.selectedTab.setTextColor(-8);
        activity.selectedTab.setBackgroundResource(0);
      }
      // Refocusing the tab that is already selected does not start a new scan.
      if (activity.selectedTab != view){
       activity.progressBar.setVisibility(View.VISIBLE);
       activity.emptyView.setVisibility(View.INVISIBLE);
       this.activity.listView.setVisibility(View.INVISIBLE);
       // tab index derived from the offset of the focused tab's view id
       AutoStartActivity.currentTab = viewId - R.id.autostart_tab_0;
       // The index is set before execute, because the scan task object is shared and reads it when
       // it runs. The subtraction yields 0 to 2 only if the three tab ids are consecutive.
       activity.scanTask.setTabIndex(AutoStartActivity.currentTab);
       activity.taskExecutor.execute(activity.scanTask);
      }

      ((TextView)view).setTextColor(-921765);
      // Marks the focused tab as the selected one with its highlight colour and background.
      view.setBackgroundResource(R.drawable.page_title_s);
      activity.selectedTab = (TextView)view;
    }
    else
    {
      ((TextView)view).setTextColor(-13773316);
      view.setBackgroundResource(R.drawable.page_title_uns);
    }
  }
}
