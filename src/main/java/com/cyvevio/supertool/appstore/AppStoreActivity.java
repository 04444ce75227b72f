/*
 * Hosts the app store's two tabs in a ViewFlipper and creates an AppStorePage for the tab being
 * shown. TabFocusListener switches tabs through showPage and the static currentTab and lastTab,
 * which outlive a single activity instance. onStop drops the page and resets the tab to 1.
 */
package com.cyvevio.supertool.appstore;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.common.AppUtils;
import com.cyvevio.supertool.umeng.DDBaseActivity;

/**
 * Describution:App Store
 */
public class AppStoreActivity extends DDBaseActivity {

    /**
     * Tab index shared with TabFocusListener and also used as the flipper child index: 0 selects
     * the recommend views and 1 the other set.
     */
    static int currentTab = 1;// 热门
    static int lastTab = -1;
    private ViewFlipper flipper = null;
    private TextView hotTab;
    private TextView recommendTab;
    TextView focusedTab;
    private AppStorePage currentPage = null;


    protected final void showPage(final int whichPage) {

        flipper.setDisplayedChild(whichPage);

        // A new page, which starts a fresh request, is built only when none exists or the tab
        // changed since the last focus. Showing the same tab again keeps the loaded page.
        if ((currentPage == null) || (currentTab != lastTab)) {
            currentPage = new AppStorePage(this, whichPage);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_store_activity_layout);
        flipper = (ViewFlipper) findViewById(R.id.app_store_flipper);
        hotTab = (TextView) findViewById(R.id.app_store_tab_hot);
        recommendTab = (TextView) findViewById(R.id.app_store_tab_recommand);
        hotTab.setVisibility(View.GONE);
        AppUtils.trackView = getTrackView();
        AppUtils.trackView.setVisibility(View.GONE);
        // Builds the initial page directly, because TabFocusListener skips showPage on the first
        // focus when no tab was focused yet.
        showPage(currentTab);

        TabFocusListener listener = new TabFocusListener(this);
        hotTab.setOnFocusChangeListener(listener);
        recommendTab.setOnFocusChangeListener(listener);
    }


    @Override
    protected void onStop() {
        super.onStop();
        currentPage = null;
        AppUtils.trackView.setTrackEnabled(false);
        // Resets to tab 1, so the next onCreate opens that tab again.
        currentTab = 1;
    }
}
