/*
 * Shows one page of app-store entries. The constructor copies up to ten items, starting at index
 * page * 10, from the given list. Each row shows the entry's fileName and an icon loaded by URL
 * through ImageLoader.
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
import com.cyvevio.supertool.data.bean.AppStoreAppInfo;
import com.cyvevio.supertool.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用商店列表适配器
 *
 */
public final class AppStoreAdapter extends BaseAdapter {
	private Context context;
	private List<AppStoreAppInfo> items;

	public AppStoreAdapter(Context context, List<AppStoreAppInfo> apps, int page) {
		this.context = context;
		this.items = new ArrayList<AppStoreAppInfo>();
		// For example, page 2 with 25 apps copies indices 20 to 24, and a page past the end leaves
		// the list empty.
		for(int i = page * 10, j = i + 10, size = apps.size(); i < size && i < j; i++) {
			this.items.add(apps.get(i));
		}
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public final long getItemId(int index) {
		return index;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		AppStoreViewHolder viewHolder = null;
        if (convertView == null) {    
        		viewHolder = new AppStoreViewHolder();  
        		convertView = LayoutInflater.from(context).inflate(R.layout.app_store_item_layout, null);
        		viewHolder.icon = (ImageView)convertView.findViewById(R.id.app_store_item_icon);     
        		viewHolder.name = (TextView)convertView.findViewById(R.id.app_store_item_name);     
            convertView.setTag(viewHolder);     
        } 
        else{     
            viewHolder = (AppStoreViewHolder)convertView.getTag();
        }  
        // getInstance is called before the static load, and its return value is not kept.
        ImageLoader.getInstance(context);
        ImageLoader.load(items.get(position).iconUrl, viewHolder.icon);
        viewHolder.name.setText(items.get(position).fileName);
        return convertView;
	}

}
