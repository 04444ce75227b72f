/*
 * Backs the ListView of found files or apks. It keeps the items shown, plus the scanner and scan
 * types that each row's AppItemHolder uses to clean just its own item. getView inflates or reuses
 * a row and fills in its icon, name, package name and size. setItems swaps in a shallow copy of a
 * list, and removeItem drops one item and refreshes the list.
 */
package com.cyvevio.supertool.clean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.data.bean.AppItemInfo;

import java.util.ArrayList;

/***
 * Adapter for the displaying list
 * 
 * 
 */
public final class AppListAdapter extends BaseAdapter {

	/** Current context */
	private Context context;
	/** File scanner */
	AppScanner scanner;
	/** File List */
	ArrayList<AppItemInfo> items = new ArrayList<AppItemInfo>();
	/** Currently selected item */
	ArrayList<AppItemInfo> selectedItems = new ArrayList<AppItemInfo>();
	/** Current item */
	private AppItemInfo currentItem;
	/** Current scan type */
	ScanType[] types;

	/** Constructor */
	public AppListAdapter(Context context, ScanType[] type, AppScanner scanner) {
		this.context = context;
		this.types = type;
		this.scanner = scanner;
	}

	public ArrayList<AppItemInfo> getItems() {
		return items;
	}

	/** Remove item from list */
	public void removeItem(AppItemInfo item) {
		if (items.contains(item)) {
			items.remove(item);
			// The list is refreshed only when the item was present, so a second removal of the
			// same item changes nothing.
			this.notifyDataSetChanged();
		}
	}

	public void setItems(ArrayList<AppItemInfo> items) {
		this.items.clear();
		// The clone gives the adapter its own list, so items added to the caller's list later show
		// up only after another setItems call.
		this.items = (ArrayList<AppItemInfo>) items.clone();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AppItemHolder holder = null;

		// A new row is inflated only when there is nothing to recycle; a reused row gets back the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.clean_apk_bigfile_item, parent, false);
			holder = new AppItemHolder(this, convertView);
			convertView.setTag(holder);
		} else {
			holder = (AppItemHolder) convertView.getTag();
		}

		if (getCount() != 0) {

			currentItem = items.get(position);
			// The position must be set on every bind because the holder's click handler reads it,
			// and a recycled row would otherwise clean the item it showed before.
			holder.position = position;

			// Set icon, a default file icon when there is none
			if (currentItem.getIcon() == null) {
				holder.iconView.setBackgroundResource(R.drawable.file);
			} else {
				holder.iconView.setBackgroundDrawable(currentItem.getIcon());
			}
			// Set name
			holder.nameView.setText(currentItem.getName());

			holder.pkgNameView.setText(currentItem.getPackageName());

			// Set size
			if (currentItem.getSize() < 1024) {
				// Integer division truncates: 500 gives "500B", 500000 gives 488 KB, and 5000000
				// gives 4882 KB, then 4 and so "4M".
				holder.sizeView.setText(currentItem.getSize() + "B");
			} else if (currentItem.getSize() / 1024 / 1024 < 1) {
				holder.sizeView
						.setText(currentItem.getSize() / 1024 + "KB");
			} else {
				holder.sizeView.setText(currentItem.getSize() / 1024 / 1024 + "M");
			}

		}
		return convertView;
	}
}
