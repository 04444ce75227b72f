/*
 * Caches the views of one app-management row, so getView can get them back from the row tag
 * instead of calling findViewById again.
 */
package com.cyvevio.supertool.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 应用列表ViewHolder
 */
final class AppViewHolder {
	ImageView icon;
	Button uninstallButton;
	Button deleteButton;
	TextView description;
	TextView name;
	TextView size;

	final AppManagerAdapter adapter;

	AppViewHolder(AppManagerAdapter adapter) {
		this.adapter = adapter;
	}
}
