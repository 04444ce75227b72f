/*
 * Keeps a reference to the caller's list rather than a copy, so removals made elsewhere show after
 * notifyDataSetChanged.
 */
package com.cyvevio.supertool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.data.bean.AppInfo;

import java.util.ArrayList;

/**
 * Grid cells of the dock app dialog: icon and name of each app.
 */
public final class AppAdapter extends BaseAdapter {
  private final Context context;
  private final ArrayList<AppInfo> apps;

  public AppAdapter(Context context, ArrayList<AppInfo> apps) {
    this.context = context;
    this.apps = apps;
  }

  @Override
  public final int getCount() {
    return apps.size();
  }

  @Override
  public final Object getItem(int position) {
    return apps.get(position);
  }

  @Override
  public final long getItemId(int position) {
    // The id is the position, so an app's id changes when an earlier item is removed.
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    // Inflates only when there is no view to recycle; a recycled cell is reused as is.
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_layout, null);
    }
    // Icon and name are set every time, so a recycled cell never keeps the previous app.
    AppInfo app = apps.get(position);
    ((ImageView) convertView.findViewById(R.id.item_logo_iv)).setImageDrawable(app.appIcon);
    ((TextView) convertView.findViewById(R.id.item_tv_1)).setText(app.appName);
    return convertView;
  }
}
