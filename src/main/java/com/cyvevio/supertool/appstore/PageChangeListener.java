/*
 * Tracks the ViewPager's selected page for an AppStorePage.
 */
package com.cyvevio.supertool.appstore;

import android.support.v4.view.ViewPager;

import com.cyvevio.supertool.util.Logger;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
    final AppStorePage page;

    PageChangeListener(final AppStorePage p) {
        page = p;
    }

    @Override
    public final void onPageScrollStateChanged(final int state) {
    }

    @Override
    public final void onPageScrolled(final int position, final float positionOffset,
                                     final int positionOffsetPixels) {
    }

    /**
     * 回调
     * @param position 第几页
     */
    @Override
    public final void onPageSelected(final int position) {
        // currentPage feeds the cell index in AppItemClickListener and the load check in
        // AppItemSelectedListener, so it must follow every page change.
        page.currentPage = position;

        Logger.log("当前在第" + page.currentPage + "页");


        // Rebuilds the dots with the new page highlighted.
        page.updateIndicators(position);
    }
}
