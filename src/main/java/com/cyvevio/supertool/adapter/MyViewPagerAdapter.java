/*
 * Pager over a fixed list of prebuilt GridView pages; pages are attached and detached, never
 * recreated.
 */
package com.cyvevio.supertool.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * 应用商店分页适配器，每页一个GridView
 */
public final class MyViewPagerAdapter extends PagerAdapter {
	private List<GridView> pages;

	public MyViewPagerAdapter(List<GridView> pages) {
		this.pages = pages;
	}

	@Override
	public final int getCount() {
		return pages.size();
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// The page object that instantiateItem returns is the view itself, so an identity check is
		// enough.
		return view == object;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		// A GridView can have only one parent, so destroyItem removing it is what lets it be added
		// again.
		container.addView(pages.get(position));
		return pages.get(position);
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
