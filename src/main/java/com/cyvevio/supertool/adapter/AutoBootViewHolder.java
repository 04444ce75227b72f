/*
 * Holds the views of one auto-start row, which AutoBootAdapter.getView stores in the row tag,
 * along with the adapter passed to the constructor.
 */
package com.cyvevio.supertool.adapter;

import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * AppItemAutoBoot ViewHolder
 *
 */
final class AutoBootViewHolder {
	ImageView icon;
	TextView name;
	TextView packageName;
	ToggleButton enableToggle;

	final AutoBootAdapter adapter;
	
	AutoBootViewHolder(AutoBootAdapter autoBootAdapter) {
		this.adapter = autoBootAdapter;
	}
}
