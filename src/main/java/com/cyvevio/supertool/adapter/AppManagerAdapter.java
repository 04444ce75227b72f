/*
 * Backs the app-management list by binding each AppInfo in the shared apps list to a recycled row
 * and giving both of its buttons an AppButtonClickListener. The mode field, set through setMode,
 * picks which buttons show and which labels they carry: 1 shows uninstall only, 2 shows the rec
 * and del labels, and any other value shows uninstall and del. getApps returns the live list, so
 * callers who fill it must refresh the list themselves. The listener edits the list directly and
 * calls notifyDataSetChanged.
 */
package com.cyvevio.supertool.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.data.bean.AppInfo;

import java.util.ArrayList;

/**
 * 应用管理列表适配器
 * 
 */
public final class AppManagerAdapter extends BaseAdapter {
	/**
	 * The cast makes the constructor throw ClassCastException unless it gets an Activity; the
	 * listener uses this to start the tip screen.
	 */
	Activity activity;
	/**
	 * Application context the listener uses for the no-root toast and for starting the system
	 * uninstall screen.
	 */
	Context appContext;
	private LayoutInflater inflater;

	ArrayList<AppInfo> apps;
	/**
	 * The listener reads this at click time, so changing the mode changes what buttons that are
	 * already bound will do.
	 */
	int mode;

	public AppManagerAdapter(Context context) {
		this.activity = (Activity) context;
		this.appContext = context.getApplicationContext();
		this.inflater = LayoutInflater.from(context);

		this.apps = new ArrayList<AppInfo>();
	}

	public final ArrayList<AppInfo> getApps() {
		return this.apps;
	}

	public final void setMode(int mode) {
		this.mode = mode;
		this.notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return this.apps.size();
	}

	@Override
	public final Object getItem(int position) {
		// Row data is not exposed here; use getApps().get(position) instead.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		AppViewHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(
					R.layout.app_manager_list_item, null);
			holder = new AppViewHolder(this);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.app_manager_app_icon);
			holder.name = (TextView) convertView
					.findViewById(R.id.app_manager_app_name);
			holder.description = (TextView) convertView
					.findViewById(R.id.app_manager_app_description);
			holder.uninstallButton = (Button) convertView
					.findViewById(R.id.app_manager_app_uninstall_bt);
			holder.deleteButton = (Button) convertView
					.findViewById(R.id.app_manager_app_del_bt);
			holder.size = (TextView) convertView
					.findViewById(R.id.app_manager_app_size);
			convertView.setTag(holder);
		} else {
			holder = (AppViewHolder) convertView.getTag();
		}

		// New listeners are attached on every bind, so a recycled row acts on its current position
		// and package.
		final AppInfo app = this.apps.get(position);

		// A null icon leaves the ImageView showing whatever it showed before.
		if (app.appIcon != null) {
			holder.icon.setImageDrawable(app.appIcon);
		}

		holder.name.setText(app.appName);
		holder.description.setText(app.description);
		holder.uninstallButton.setOnClickListener(new AppButtonClickListener(
				this, position, app.pkgName, app.path));
		holder.deleteButton.setOnClickListener(new AppButtonClickListener(this,
				position, app.pkgName, app.path));
		holder.size.setText(app.size);

		if (this.mode == 1) { // 用户应用
			holder.deleteButton.setVisibility(View.GONE);
			holder.uninstallButton
					.setText(R.string.app_manager_app_uninstall);
			// Only the first row links focus upward, so moving focus up from it reaches the tab
			// for the current mode.
			if (position == 0) {
				holder.uninstallButton
						.setNextFocusUpId(R.id.app_manager_user_tab);
			}
		} else if (this.mode == 2) { // 回收区
			if (position == 0) {
				holder.uninstallButton
						.setNextFocusUpId(R.id.app_manager_rec_tab);
				holder.deleteButton.setNextFocusUpId(R.id.app_manager_rec_tab);
			}
			holder.uninstallButton.setText(R.string.app_manager_app_rec);
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.deleteButton.setText(R.string.app_manager_app_del);
		} else {
			// Visibility is set explicitly because a recycled row last bound in mode 1 has its
			// delete button hidden.
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.deleteButton.setText(R.string.app_manager_app_del);
			holder.uninstallButton.setText(R.string.app_manager_app_uninstall);
			if (position == 0) {
				holder.uninstallButton
						.setNextFocusUpId(R.id.app_manager_sys_tab);
				holder.deleteButton.setNextFocusUpId(R.id.app_manager_sys_tab);
			}
		}

		return convertView;
	}
}
