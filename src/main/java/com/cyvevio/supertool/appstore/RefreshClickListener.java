/*
 * Retries loading one page's app list when its refresh button is clicked; requestAppList shows the
 * progress bar and hides the error views again.
 */
package com.cyvevio.supertool.appstore;

import android.view.View;

/**
 *
 * 功能描述：刷新
 *
 */
final class RefreshClickListener implements View.OnClickListener {

    final AppStorePage page;

    RefreshClickListener(final AppStorePage p, final int tabType) {
        page = p;
        this.tabType = tabType;
    }

    private final int tabType;

    @Override
    public final void onClick(final View v) {
        page.requestAppList();

    }
}
