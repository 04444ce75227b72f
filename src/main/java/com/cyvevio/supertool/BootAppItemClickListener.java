/*
 * Each click either moves one app into activity.bootAppList or, once the limit is reached, does
 * nothing. The activity's selectedCount and maxSelectCount hold the state shared with the dialog.
 */
package com.cyvevio.supertool;

import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyvevio.supertool.adapter.AppAdapter;
import com.cyvevio.supertool.data.bean.AppInfo;

import java.util.ArrayList;

/**
 * Moves a clicked app from the grid into the dock picks until maxSelectCount are chosen, and
 * updates the remaining count.
 */
final class BootAppItemClickListener implements AdapterView.OnItemClickListener {

  final BeautifyActivity activity;
  private final ArrayList<AppInfo> appList;
  private final AppAdapter adapter;
  private final TextView countTv;

  BootAppItemClickListener(BeautifyActivity activity, ArrayList<AppInfo> appList, AppAdapter adapter,
      TextView countTv) {
    this.activity = activity;
    this.appList = appList;
    this.adapter = adapter;
    this.countTv = countTv;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (activity.selectedCount < activity.maxSelectCount) {
      // remove returns the clicked app, so it leaves the grid list and joins the picks in one
      // step. The grid is then told to redraw the shortened list.
      activity.bootAppList.add(appList.remove(position));
      adapter.notifyDataSetChanged();
      activity.selectedCount++;
      // The shown number is the limit minus the picks made so far, e.g. 5 − 2 = 3.
      countTv.setText(Html
          .fromHtml("还可选择<font color='#00c78c'><big><big>"
              + (activity.maxSelectCount - activity.selectedCount)
              + "</big></big></font>"
              + "个"));
    }
  }
}
