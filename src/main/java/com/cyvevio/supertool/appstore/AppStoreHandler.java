/*
 * Applies a list load result to an AppStorePage on the handler's thread. On success it builds the
 * grid pages, picks the tab's ViewPager and indicator views, installs the adapter and the page
 * listener, and swaps the splash area for the list. On failure it shows the error and refresh
 * controls. AppListCallback sends both messages.
 */
package com.cyvevio.supertool.appstore;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.adapter.MyViewPagerAdapter;
import com.cyvevio.supertool.util.Logger;

import java.lang.ref.WeakReference;

public final class AppStoreHandler extends Handler {

    /**
     * These are constant variables because they are final with constant initializers, which lets
     * them serve as case labels below.
     */
    public final int MSG_LOADED = 0;

    public final int MSG_LOAD_FAILED = 13;

    /**
     * Held weakly so a pending message does not keep the page alive; once the page is collected,
     * messages are dropped.
     */
    WeakReference<AppStorePage> pageRef;

    AppStoreHandler(final AppStorePage page) {
        pageRef = new WeakReference<AppStorePage>(page);
    }

    @Override
    public final void handleMessage(final Message msg) {

        Logger.log("----ServiceHandler---" + msg.what);

        AppStorePage page = pageRef.get();


        if (page == null) {
            Logger.log("theActivity == null");
            return;
        }

        switch (msg.what) {
            case MSG_LOADED: // 加载成功

                // Must run first, because it sets pageCount and builds gridViews, which the
                // adapter and updateIndicators below read.
                page.initPages();
                if (page.tabType == 0) {
                    page.indicatorContainer = (LinearLayout) page.activity
                            .findViewById(R.id.viewGroup_rec);
                    page.viewPager = (ViewPager) page.activity
                            .findViewById(R.id.hot_app_viewpager_rec);
                } else {
                    page.indicatorContainer = (LinearLayout) page.activity
                            .findViewById(R.id.viewGroup);
                    page.viewPager = (ViewPager) page.activity
                            .findViewById(R.id.hot_app_viewpager);

                }
                // The listener keeps currentPage in step with the pager and redraws the
                // indicators.
                page.viewPager.setOnPageChangeListener(new PageChangeListener(
                        page));

                page.pagerAdapter = new MyViewPagerAdapter(
                        page.gridViews);
                // 设置ViewPager的适配器
                page.viewPager.setAdapter(page.pagerAdapter);
                // Starts with the first dot highlighted, matching pager position 0.
                page.updateIndicators(0);

                //刷新显示区域
                page.splashLayout.setVisibility(View.GONE);
                page.listLayout.setVisibility(View.VISIBLE);

                break;
            case MSG_LOAD_FAILED: // 加载失败

                //显示失败， refresh

                page.splashLayout.setVisibility(View.VISIBLE);
                // Hides the progress bar and shows refresh, so the user can retry through
                // RefreshClickListener.
                page.progressBar.setVisibility(View.GONE);
                page.errorView.setVisibility(View.VISIBLE);
                page.refreshButton.setVisibility(View.VISIBLE);
                page.listLayout.setVisibility(View.GONE);

                break;
            default:
                break;
        }
    }
}
