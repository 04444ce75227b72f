package com.cyvevio.supertool.clean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevio.supertool.R;

/**
 * Holder for each view passed to {@link AppListAdapter}
 * 
 * 
 */
final class AppItemHolder
		implements View.OnClickListener, View.OnFocusChangeListener {

	/** Name of the file */
	TextView nameView;

	TextView pkgNameView;
	/** Size of the file */
	TextView sizeView;
	/** Icon of application */
	ImageView iconView;
	/** Button to remove the app */
	TextView cleanView;

	/** Current position */
	int position;
	/** Reference to adapter */
	final AppListAdapter adapter;

	/**
	 * Looks up the row's views once and wires the clean button to this holder.
	 */
	public AppItemHolder(AppListAdapter adapter, View parent) {
		this.adapter = adapter;

		iconView = (ImageView) parent
				.findViewById(R.id.clean_apk_bigfile_item_icon);

		nameView = (TextView) parent
				.findViewById(R.id.clean_apk_bigfile_item_name);

		pkgNameView = (TextView) parent
				.findViewById(R.id.clean_apk_bigfile_item_pkgname);

		sizeView = (TextView) parent
				.findViewById(R.id.clean_apk_bigfile_item_size);

		cleanView = (TextView) parent
				.findViewById(R.id.clean_apk_bigfile_item_clean);

		cleanView.setOnFocusChangeListener(this);
		cleanView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// selectedItems is reused as a one-item list, so only this row's item is cleaned.
		adapter.selectedItems.clear();

		// position is refreshed by getView on each bind.
		adapter.selectedItems.add(adapter.items.get(position));

		adapter.scanner.startClean(adapter.types, adapter.selectedItems);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

}
