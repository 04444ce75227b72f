/*
 * Builds the next grid page lazily as the selection moves through the current one.
 */
package com.cyvevio.supertool.appstore;

import android.view.View;
import android.widget.AdapterView;

import com.cyvevio.supertool.util.Logger;

final class AppItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final AppStorePage page;

    AppItemSelectedListener(final AppStorePage p) {
        page = p;
    }

    @Override
    public final void onItemSelected(final AdapterView<?> parent, final View view,
                                     final int position, final long id) {

        Logger.log("准备加载第" + page.nextPageToLoad + "页当前第"
                + page.currentPage + "页");

        // A new page is built only when the selected cell is past the fourth, pages remain, and
        // the next page is at most one ahead of the visible one. For example, with 3 pages, page 0
        // shown and nextPageToLoad 1, selecting cell 4 builds page 1. Later selections on page 0
        // stop there, since 2 > 0 + 1.
        if ((position > 3) && (page.nextPageToLoad < page.pageCount)
                && (page.nextPageToLoad <= page.currentPage + 1)) {
            page.loadPage(page.nextPageToLoad);
            // The adapter must be notified, or the ViewPager would not pick up the added grid.
            page.pagerAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public final void onNothingSelected(final AdapterView<?> parent) {
        Logger.log("onNothingSelected");
    }
}
