/*
 * Holds one list row's view and looks up its child views lazily: each getter calls findViewById on
 * the row the first time it is called, then caches the result in a field so later calls skip the
 * search.
 */
package com.cyvevio.supertool.beautify;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevio.supertool.R;

public final class ThemeViewHolder {
	final FontListAdapter adapter;
	private View itemView;
	private TextView themeName;
	private ImageView themeImage;
	private TextView sizeText;
	private TextView authorText;
	private TextView loadingText;

	/**
	 * Only stores the references; no view lookup happens until a getter is first called.
	 */
	public ThemeViewHolder(FontListAdapter adapter, View itemView) {
		this.adapter = adapter;
		this.itemView = itemView;
	}
	public final TextView getThemeName() {
		// A null field means the lookup has not run yet; if the id is absent, findViewById returns
		// null, so the search is repeated on every later call.
		if(themeName==null){
			themeName = (TextView)itemView.findViewById(R.id.itemText_theme_name);
		}
		return themeName;
	}

	public final TextView getSizeText() {
		if(sizeText == null){
			sizeText = (TextView) itemView.findViewById(R.id.ttt1);
		}
		return sizeText;
	}

	public final TextView getAuthorText() {
		if(authorText == null){
			authorText = (TextView) itemView.findViewById(R.id.ttt2);
		}
			return authorText;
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
