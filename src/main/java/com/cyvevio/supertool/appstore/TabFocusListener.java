/*
 * Switches the store's tabs as they gain focus. It restyles the old and new tab and, after the
 * first focus, sets currentTab from the focused view and shows that page.
 */
package com.cyvevio.supertool.appstore;

import android.view.View;
import android.widget.TextView;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.common.AppUtils;

final class TabFocusListener implements View.OnFocusChangeListener {

    final AppStoreActivity activity;

    TabFocusListener(final AppStoreActivity a) {
        activity = a;
    }

    @Override
    public final void onFocusChange(final View v, final boolean hasFocus) {

        if (hasFocus) {
            AppUtils.trackView.setTrackEnabled(true);
            // No tab was focused yet on the first call, so the page built in onCreate stays and
            // only the styling changes.
            if (activity.focusedTab != null) {
                activity.focusedTab.setTextColor(0xfffffff8);
                activity.focusedTab.setBackgroundResource(0);
                if (v.getId() == R.id.app_store_tab_recommand) {
                    AppStoreActivity.currentTab = 0;
                } else {
                    AppStoreActivity.currentTab = 1;
                }
                activity.showPage(AppStoreActivity.currentTab);
            }

            ((TextView) v).setTextColor(0xfff1ef5b);

            v.setBackgroundResource(R.drawable.page_title_s);
            activity.focusedTab = (TextView) v;
            // Updated after showPage, so showPage compared the new tab with the previous one.
            // Focusing the same tab again finds them equal and keeps the current page.
            AppStoreActivity.lastTab = AppStoreActivity.currentTab;
        } else {
            ((TextView) v).setTextColor(0xff2dd5fc);
            v.setBackgroundResource(R.drawable.page_title_uns);
        }
    }
}
