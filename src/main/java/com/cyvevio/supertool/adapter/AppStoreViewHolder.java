/*
 * Caches the icon and name views of one app-store row, stored in the row's tag.
 */
package com.cyvevio.supertool.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 应用商店ViewHolder
 */
final class AppStoreViewHolder {
	ImageView icon;
	TextView name;
}
