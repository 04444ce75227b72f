/*
 * Binds auto-start entries to rows that show an icon, a name, the desc text and a toggle set from
 * the entry's enable flag. setItems replaces the list with a shallow copy of the caller's list and
 * refreshes the view. Later changes to the caller's list therefore do not show until setItems is
 * called again, although the AppItemAutoBoot objects themselves are shared. No listener is
 * attached to the toggle here.
 */
package com.cyvevio.supertool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.data.bean.AppItemAutoBoot;

import java.util.ArrayList;
import java.util.List;

/**
 * 自启动管理适配器
 *
 */
public final class AutoBootAdapter extends BaseAdapter {
	private Context context;
	private List<AppItemAutoBoot> items = new ArrayList<AppItemAutoBoot>();

	public AutoBootAdapter(Context context) {
		this.context = context;
	}

	public final void setItems(ArrayList<AppItemAutoBoot> bootItems) {
		// A null argument leaves the current list in place and skips the refresh.
		if (bootItems == null) {
			return;
		}
		this.items = (List<AppItemAutoBoot>) bootItems.clone();
		this.notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		AutoBootViewHolder viewHolder = null;
		if (convertView == null) {
			final LayoutInflater inflater = LayoutInflater.from(this.context);
			// Passing the parent with false applies the parent's layout params to the row without
			// attaching it.
			convertView = inflater.inflate(R.layout.boot_manager_item, parent,
					false);

			viewHolder = new AutoBootViewHolder(this);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.boot_app_icon);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.boot_app_name);
			viewHolder.packageName = (TextView) convertView
					.findViewById(R.id.boot_app_packageName);
			viewHolder.enableToggle = (ToggleButton) convertView
					.findViewById(R.id.boot_enable);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AutoBootViewHolder) convertView.getTag();
		}

		final AppItemAutoBoot itemBoot = (AppItemAutoBoot) this.getItem(position);
		viewHolder.icon.setImageDrawable(itemBoot.icon);

		viewHolder.name.setText(itemBoot.name);
		// The view named packageName displays the item's desc field.
		viewHolder.packageName.setText(itemBoot.desc);
		viewHolder.enableToggle.setChecked(itemBoot.enable);

		return convertView;
	}
}
