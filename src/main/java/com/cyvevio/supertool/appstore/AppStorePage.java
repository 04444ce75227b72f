/*
 * Loads and shows one tab's app list as pages of ten apps, each a five-column GridView in a
 * ViewPager with dot indicators. The constructor binds the tab's views and starts the request.
 * AppListCallback fills appList and signals AppStoreHandler, which calls initPages and sets up the
 * pager. AppItemSelectedListener builds further grids one at a time, while PageChangeListener
 * tracks currentPage. The fields are package-private because these helpers read and write them
 * directly.
 */
package com.cyvevio.supertool.appstore;

import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.adapter.AppStoreAdapter;
import com.cyvevio.supertool.adapter.MyViewPagerAdapter;
import com.cyvevio.supertool.data.bean.AppStoreAppInfo;
import com.cyvevio.supertool.util.Logger;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;
import java.util.List;

public final class AppStorePage {

    AppStoreActivity activity;

    AppStoreHandler handler;

    /**
     * Index of the page shown in the pager, set by PageChangeListener and used to map grid cells
     * to appList indices.
     */
    int currentPage = 0;

    /**
     * Number of ten-app pages, set by initPages.
     */
    int pageCount;

    /**
     * Index of the next grid to build. It equals the number of grids built so far, since each
     * loadPage call adds one grid and increments it.
     */
    int nextPageToLoad;

    MyViewPagerAdapter pagerAdapter;

    private ImageView[] indicators;

    LinearLayout indicatorContainer;

    ViewPager viewPager;

    /**
     * Created in initPages; loadPage appends to it, so it must exist before any grid is built.
     */
    List<GridView> gridViews;

    /*UI控件*/

    int tabType;// 推荐、热门

    RelativeLayout splashLayout;

    RelativeLayout listLayout;

    Button refreshButton;

    TextView errorView;

    ProgressBar progressBar;

    List<AppStoreAppInfo> appList;


    public AppStorePage(final AppStoreActivity activity, final int tabType) {

        this.activity = activity;

        this.tabType = tabType;

        if (tabType == 0) {
            splashLayout = (RelativeLayout) activity.findViewById(R.id.splash_layout_rec);

            listLayout = (RelativeLayout) activity.findViewById(R.id.app_store_main_list_layout_rec);

            refreshButton = (Button) activity.findViewById(R.id.app_store_refresh_bt_rec);

            errorView = (TextView) activity.findViewById(R.id.app_store_error_rec);

            progressBar = (ProgressBar) activity.findViewById(R.id.app_store_scan_rec);
        } else {// 热门

            splashLayout = (RelativeLayout) activity.findViewById(R.id.splash_layout);

            listLayout = (RelativeLayout) activity.findViewById(R.id.app_store_main_list_layout);

            refreshButton = (Button) activity.findViewById(R.id.app_store_refresh_bt);

            errorView = (TextView) activity.findViewById(R.id.app_store_error);

            progressBar = (ProgressBar) activity.findViewById(R.id.app_store_scan);

        }

        refreshButton.setOnClickListener(new RefreshClickListener(this
                ,tabType));


        // Created before the request, since the callback posts its result through this handler.
        handler = new AppStoreHandler(this);


        requestAppList();

    }

    /**
     * 创建第index页的GridView
     *
     * @param index
     */
    final void loadPage(final int index) {

        // Runs exactly once, for index. The adapter gets the full list plus the page index.
        for (int i = index; i < index + 1; i++) {

            Logger.log("正在初始化第  " + i + " 页数据");

            GridView gv = new GridView(activity.getApplicationContext());
            gv.setAdapter(new AppStoreAdapter(
                    activity.getApplicationContext(),
                    appList,i));
            gv.setGravity(Gravity.CENTER);
            gv.setClickable(true);
            gv.setFocusable(true);
            gv.setFocusableInTouchMode(true);
            gv.setVerticalSpacing(20);
            gv.setHorizontalSpacing(20);
            gv.setNumColumns(5);
            gv.setNextFocusLeftId(gv.getId());
            // Up focus goes to the hot tab, or to the recommend tab when tabType is 0.
            gv.setNextFocusUpId(R.id.app_store_tab_hot);

            if (tabType == 0) {
                gv.setNextFocusUpId(R.id.app_store_tab_recommand);
            }


            gv.setSelector(R.drawable.default_rectangle);
            gv.setOnItemClickListener(new AppItemClickListener(this));
            gv.setOnItemSelectedListener(new AppItemSelectedListener(this));
            gridViews.add(gv);
        }
        // Increments whatever index was passed, so callers pass nextPageToLoad to keep the grids
        // in order.
        nextPageToLoad++;
    }


    final void updateIndicators(final int position) {
        // Rebuilds every dot on each call instead of updating the old ones, and highlights the one
        // at position.
        indicatorContainer.removeAllViews();
        indicators = new ImageView[pageCount];
        for (int i = 0; i < pageCount; i++) {
            indicators[i] = new ImageView(activity);
            indicators[i].setScaleType(ImageView.ScaleType.FIT_XY);

            if (i == position) {
                indicators[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                indicators[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }

            Resources r = activity.getResources();
            int indicatorDiameter =
                    (int) r.getDimension(R.dimen.favorite_program_indicator_diameter);
            int indicatorSpacing =
                    (int) r.getDimension(R.dimen.favorite_program_indicator_spacing);

            // Each dot is a square with the diameter dimension as its side and the spacing
            // dimension as its left margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorDiameter, indicatorDiameter);
            params.leftMargin = indicatorSpacing;

            indicatorContainer.addView(indicators[i], params);
        }
    }


    /**
     * 请求APP列表
     */
    public final void requestAppList() {

        //显示进度条
        progressBar.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);

        String url = "";

        // Tab 1 requests one endpoint and any other tab requests another.
        if (tabType == 1) {
            url = "https://api.appstore.example/appstore/share?category=ROOT工具";
        } else {
            url = "https://api.appstore.example/appstore/recommand";
        }

        // FIRST_CACHE_THEN_REQUEST delivers a cached response first, if there is one, and then the
        // network response.
        OkGo.get(url)
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .tag("HotList")
                .execute(new AppListCallback(this));
    }

    /**
     * 计算页数并初始化第一页
     */
    public final void initPages() {
        // Rounds up; for example, 23 apps give 2.3 and so 3 pages. Only page 0 is built here.
        int pages = (int) Math.ceil(appList.size() / 10.0f);

        pageCount = pages;

        gridViews = new ArrayList<GridView>();

        Logger.log("一共有" + pages + "页");

        // Reset so that grids are built from page 0 on each load.
        nextPageToLoad = 0;

        loadPage(nextPageToLoad);
    }
}
