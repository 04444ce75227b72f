package com.cyvevio.supertool.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.data.bean.AppStoreAppInfo;
import com.cyvevio.supertool.data.bean.DDResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import stub.StubServer;

/** STORE-1..5 and STORE-9: the store's lists, pages, retry, tabs, and the JSON reply rules. */
@RunWith(RobolectricTestRunner.class)
public class AppStoreTest {
    private ActivityController<AppStoreActivity> controller;

    @BeforeClass
    public static void startServer() {
        StubServer.startForTests();
    }

    @Before
    public void resetTabs() {
        AppStoreActivity.currentTab = 1;
        AppStoreActivity.lastTab = -1;
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        StubServer.resetData();
    }

    /** n apps of one category, app1..appN, the first `recommended` of them recommended. */
    static String apps(int n, String category, int recommended) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= n; i++) {
            json.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"pkgName\":\"com.example.app").append(i)
                    .append("\",\"fileName\":\"应用").append(i).append("\",\"version\":\"1.").append(i)
                    .append("\",\"category\":\"").append(category).append("\",\"recommend\":").append(i <= recommended)
                    .append(",\"sort\":").append(i).append(",\"provider\":\"example\",\"downCount\":").append(i * 100)
                    .append(",\"date\":1700000000000,\"introduce\":\"介绍").append(i)
                    .append("\",\"apkUrl\":\"http://api.appstore.example/files/app").append(i)
                    .append(".apk\",\"iconUrl\":\"http://api.appstore.example/files/icon-app").append(i).append(".png\"}");
        }
        return json.append("]").toString();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private AppStoreActivity open() {
        controller = Robolectric.buildActivity(AppStoreActivity.class).setup();
        AppStoreActivity activity = controller.get();
        // a D-pad key leaves touch mode, as on the TV, so the first focusable tab takes focus
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        activity.findViewById(R.id.app_store_tab_recommand).requestFocus();
        return activity;
    }

    private static String tileName(GridView grid, int position) {
        View tile = grid.getAdapter().getView(position, null, grid);
        return ((TextView) tile.findViewById(R.id.app_store_item_name)).getText().toString();
    }

    @Test
    public void hotListShowsPagesOfTenWithDots() throws Exception {
        StubServer.setData("apps.json", apps(12, "ROOT工具", 0));
        AppStoreActivity activity = open();
        View list = activity.findViewById(R.id.app_store_main_list_layout);
        await(() -> list.getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, activity.findViewById(R.id.splash_layout).getVisibility());
        assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.app_store_flipper)).getDisplayedChild());
        GridView grid = (GridView) ((ViewPager) activity.findViewById(R.id.hot_app_viewpager)).getChildAt(0);
        assertEquals(10, grid.getAdapter().getCount());
        assertEquals("应用1", tileName(grid, 0));
        LinearLayout dots = activity.findViewById(R.id.viewGroup);
        assertEquals(2, dots.getChildCount());
        TextView recommend = activity.findViewById(R.id.app_store_tab_recommand);
        assertEquals(0xfff1ef5b, recommend.getCurrentTextColor());
        assertEquals(1, AppStoreActivity.lastTab);
    }

    @Test
    public void emptyListShowsErrorAndRefreshLoadsAgain() throws Exception {
        StubServer.setData("apps.json", "[]");
        AppStoreActivity activity = open();
        View refresh = activity.findViewById(R.id.app_store_refresh_bt);
        await(() -> refresh.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_store_error).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.app_store_scan).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.app_store_main_list_layout).getVisibility());

        StubServer.setData("apps.json", apps(3, "ROOT工具", 0));
        refresh.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_store_scan).getVisibility());
        View list = activity.findViewById(R.id.app_store_main_list_layout);
        await(() -> list.getVisibility() == View.VISIBLE);
        GridView grid = (GridView) ((ViewPager) activity.findViewById(R.id.hot_app_viewpager)).getChildAt(0);
        assertEquals(3, grid.getAdapter().getCount());
    }

    @Test
    public void recommendTabShowsRecommendedList() throws Exception {
        StubServer.setData("apps.json", apps(4, "ROOT工具", 2));
        AppStoreActivity activity = open();
        View hotList = activity.findViewById(R.id.app_store_main_list_layout);
        await(() -> hotList.getVisibility() == View.VISIBLE);
        ((ViewPager) activity.findViewById(R.id.hot_app_viewpager)).getChildAt(0).requestFocus();
        activity.findViewById(R.id.app_store_tab_recommand).requestFocus();

        View list = activity.findViewById(R.id.app_store_main_list_layout_rec);
        await(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.app_store_flipper)).getDisplayedChild());
        GridView grid = (GridView) ((ViewPager) activity.findViewById(R.id.hot_app_viewpager_rec)).getChildAt(0);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(R.id.app_store_tab_recommand, grid.getNextFocusUpId());
    }

    @Test
    public void pagingLoadsNextPageAndClickOpensThatApp() throws Exception {
        StubServer.setData("apps.json", apps(23, "ROOT工具", 0));
        AppStoreActivity activity = open();
        View list = activity.findViewById(R.id.app_store_main_list_layout);
        await(() -> list.getVisibility() == View.VISIBLE);
        ViewPager pager = activity.findViewById(R.id.hot_app_viewpager);
        GridView first = (GridView) pager.getChildAt(0);
        first.getOnItemSelectedListener().onItemSelected(first, null, 2, 2);
        assertEquals(1, pager.getAdapter().getCount());
        first.getOnItemSelectedListener().onItemSelected(first, null, 5, 5);
        assertEquals(2, pager.getAdapter().getCount());

        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout dots = activity.findViewById(R.id.viewGroup);
        assertEquals(3, dots.getChildCount());
        assertEquals(shadowOf(activity.getResources().getDrawable(R.drawable.page_indicator_focused)).getCreatedFromResId(),
                shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
        GridView second = (GridView) pager.getChildAt(1);
        assertEquals("应用11", tileName(second, 0));
        second.performItemClick(null, 3, 3);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDetailPage.class.getName(), started.getComponent().getClassName());
        assertEquals("应用14", ((AppStoreAppInfo) started.getSerializableExtra("appInfo")).fileName);
    }

    @Test
    public void tileClickOpensDetailPageOfThatApp() throws Exception {
        StubServer.setData("apps.json", apps(3, "ROOT工具", 0));
        AppStoreActivity activity = open();
        View list = activity.findViewById(R.id.app_store_main_list_layout);
        await(() -> list.getVisibility() == View.VISIBLE);
        GridView grid = (GridView) ((ViewPager) activity.findViewById(R.id.hot_app_viewpager)).getChildAt(0);
        grid.performItemClick(null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        AppStoreAppInfo app = (AppStoreAppInfo) started.getSerializableExtra("appInfo");
        assertEquals("com.example.app2", app.pkgName);
        assertTrue(app.size >= 20 * 1024);
        assertNotNull(app.crc32);
    }

    private static Response reply(String json) {
        return new Response.Builder().request(new Request.Builder().url("http://api.appstore.example/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(json, MediaType.get("application/json"))).build();
    }

    @Test
    public void replyBecomesTypedListOrFailsOnResultCode() throws Exception {
        AppListCallback callback = new AppListCallback(null);
        DDResponse<List<AppStoreAppInfo>> ok = callback.convertSuccess(
                reply("{\"resultCode\":0,\"resultMessage\":\"ok\",\"data\":[{\"pkgName\":\"a.b\",\"size\":5}]}"));
        assertEquals("a.b", ok.data.get(0).pkgName);
        for (int code : new int[]{300, 404, 7}) {
            try {
                callback.convertSuccess(reply("{\"resultCode\":" + code + ",\"resultMessage\":\"x\",\"data\":[]}"));
                throw new AssertionError("resultCode " + code + " accepted");
            } catch (IllegalStateException expected) {
            }
        }
    }
}
