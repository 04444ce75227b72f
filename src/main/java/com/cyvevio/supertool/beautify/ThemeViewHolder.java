package com.cyvevio.supertool.beautify;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevio.supertool.R;

/**
 * Each getter looks its view up on first call and caches it, so findViewById runs once per view. A
 * null result is not cached, so the lookup is retried on the next call.
 */
public final class ThemeViewHolder {
	final FontListAdapter adapter;
	private View itemView;
	private TextView themeName;
	private ImageView themeImage;
	private TextView text1;
	private TextView text2;
	private TextView loadingText;

	/**
	 * The views are resolved lazily from itemView, not here.
	 */
	public ThemeViewHolder(FontListAdapter adapter, View itemView) {
		this.adapter = adapter;
		this.itemView = itemView;
	}
	public final TextView getThemeName() {
		if(themeName==null){
			themeName = (TextView)itemView.findViewById(R.id.itemText_theme_name);
		}
		return themeName;
	}

	public final TextView getText1() {
		if(text1 == null){
			text1 = (TextView) itemView.findViewById(R.id.ttt1);
		}
		return text1;
	}

	public final TextView getText2() {
		if(text2 == null){
			text2 = (TextView) itemView.findViewById(R.id.ttt2);
		}
			return text2;
	}

	public final ImageView getThemeImage() {
		if(themeImage == null){
			themeImage = (ImageView)itemView.findViewById(R.id.itImage_theme);
		}
		return themeImage;
	}

	public final TextView getLoadingText() {
		if(loadingText == null){
			loadingText = (TextView) itemView.findViewById(R.id.loading);
		}
		return loadingText;
	}

}
