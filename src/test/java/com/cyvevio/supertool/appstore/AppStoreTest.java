/*
 * Drives the app store screen under Robolectric against a local StubServer. Each test puts a JSON
 * app list on the server, builds AppStoreActivity and gives a tab focus. It then waits for the
 * awaited view to become visible before it inspects the pager grids, the page dots and the tab
 * colour. setUp resets the static tab fields, and tearDown takes the controller down to destroy
 * and clears the server data. apps() builds the list JSON and is public for other tests. The last
 * two tests call ProcessButton and AppListCallback directly, with no activity.
 */
package com.cyvevio.supertool.appstore;

import static com.cyvevio.supertool.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.data.bean.AppStoreAppInfo;
import com.cyvevio.supertool.data.bean.DDResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import stub.StubServer;

/** STORE-1..4 and STORE-9 (helpers shared by the store and app manager tests). */
@RunWith(RobolectricTestRunner.class)
public class AppStoreTest {
    /**
     * Kept in a field so tearDown can pause, stop and destroy the activity that open built. It
     * stays null in tests that never call open.
     */
    private ActivityController<AppStoreActivity> controller;

    @Before
    public void setUp() {
        StubServer.startForTests();
        // AppStoreActivity keeps its current and last tab in static fields, so these would carry
        // over from one test's activity to the next. Resetting them makes every opening start from
        // the same tab state.
        AppStoreActivity.currentTab = 1;
        AppStoreActivity.lastTab = -1;
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Clears the JSON given to setData, so the next test cannot see this one's app list.
        StubServer.resetData();
    }

    /** Apps app1..appN of one category for the stand-in server, the first `recommended` recommended. */
    public static String apps(int n, String category, int recommended) {
        StringBuilder json = new StringBuilder();
        for (int i = 1; i <= n; i++) {
            // Each entry starts with a comma. %1$d reuses i for the name, version, sort and URLs,
            // so app 3 gets fileName 应用3, version 1.3 and sort 3. recommend is true while i <=
            // recommended, so apps(4, ..., 2) marks apps 1 and 2.
            json.append(String.format(",{\"pkgName\":\"com.example.app%d\",\"fileName\":\"应用%1$d\",\"version\":\"1.%1$d\","
                    + "\"category\":\"%s\",\"recommend\":%b,\"sort\":%1$d,\"introduce\":\"介绍%1$d\","
                    + "\"apkUrl\":\"http://api.appstore.example/files/app%1$d.apk\","
                    + "\"iconUrl\":\"http://api.appstore.example/files/icon-app%1$d.png\"}", i, category, i <= recommended));
        }
        // substring(1) drops the first entry's leading comma. Math.min keeps n = 0 from failing:
        // the empty builder gives substring(0), so the result is [].
        return "[" + json.substring(Math.min(1, json.length())) + "]";
    }

    /** Opens the store on the server's list; the first visible tab takes focus, as on the TV. */
    private AppStoreActivity open(String apps, int awaitedView) throws Exception {
        StubServer.setData("apps.json", apps);
        controller = Robolectric.buildActivity(AppStoreActivity.class).setup();
        AppStoreActivity activity = controller.get();
        // The screen is driven by focus, so nothing is shown until a tab takes it. waitFor then
        // polls, because the list arrives from the server after setup returns.
        activity.findViewById(R.id.app_store_tab_recommand).requestFocus();
        waitFor(() -> activity.findViewById(awaitedView).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static GridView grid(AppStoreActivity activity, int pagerId, int page) {
        // Pages are the pager's GridView children. getChildAt(page) relies on the loaded pages
        // being added in order.
        return (GridView) ((ViewPager) activity.findViewById(pagerId)).getChildAt(page);
    }

    private static String tileName(GridView grid, int position) {
        // Asks the adapter for a new view with no convertView, so the text read is what the
        // adapter binds for that position.
        View tile = grid.getAdapter().getView(position, null, grid);
        return ((TextView) tile.findViewById(R.id.app_store_item_name)).getText().toString();
    }

    @Test
    public void hotListShowsPagesOfTenWithDots() throws Exception {
        AppStoreActivity activity = open(apps(12, "ROOT工具", 0), R.id.app_store_main_list_layout);
        assertEquals(View.GONE, activity.findViewById(R.id.splash_layout).getVisibility());
        // Flipper child 1 is the hot list; the recommend test expects child 0.
        assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.app_store_flipper)).getDisplayedChild());
        // 12 apps at ten per page put 10 tiles in the first grid and give 2 dots (12 / 10 rounded
        // up).
        assertEquals(10, grid(activity, R.id.hot_app_viewpager, 0).getAdapter().getCount());
        assertEquals("应用1", tileName(grid(activity, R.id.hot_app_viewpager, 0), 0));
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.viewGroup)).getChildCount());
        // The focused tab's text colour is compared as a raw ARGB int.
        assertEquals(0xfff1ef5b, ((TextView) activity.findViewById(R.id.app_store_tab_recommand)).getCurrentTextColor());
    }

    @Test
    public void emptyListShowsErrorAndRefreshLoadsAgain() throws Exception {
        // With an empty list the screen ends on the refresh button, so open waits for that button
        // instead of the list.
        AppStoreActivity activity = open("[]", R.id.app_store_refresh_bt);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_store_error).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.app_store_scan).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.app_store_main_list_layout).getVisibility());

        // The new data must be on the server before the click, because the click starts the
        // reload. The scan view shows at once while the fetch runs.
        StubServer.setData("apps.json", apps(3, "ROOT工具", 0));
        activity.findViewById(R.id.app_store_refresh_bt).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_store_scan).getVisibility());
        waitFor(() -> activity.findViewById(R.id.app_store_main_list_layout).getVisibility() == View.VISIBLE);
        assertEquals(3, grid(activity, R.id.hot_app_viewpager, 0).getAdapter().getCount());
    }

    @Test
    public void recommendTabShowsRecommendedList() throws Exception {
        AppStoreActivity activity = open(apps(4, "ROOT工具", 2), R.id.app_store_main_list_layout);
        // The focus given in open left the hot list showing. Moving focus into its grid and then
        // back to the recommend tab switches the flipper to the recommended list.
        grid(activity, R.id.hot_app_viewpager, 0).requestFocus();
        activity.findViewById(R.id.app_store_tab_recommand).requestFocus();
        waitFor(() -> activity.findViewById(R.id.app_store_main_list_layout_rec).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.app_store_flipper)).getDisplayedChild());
        // Only apps 1 and 2 are recommended, so the grid holds 2 tiles, and pressing up from it
        // returns focus to the tab.
        assertEquals(2, grid(activity, R.id.hot_app_viewpager_rec, 0).getAdapter().getCount());
        assertEquals(R.id.app_store_tab_recommand, grid(activity, R.id.hot_app_viewpager_rec, 0).getNextFocusUpId());
    }

    @Test
    public void pagingLoadsNextPageAndClickOpensThatApp() throws Exception {
        AppStoreActivity activity = open(apps(23, "ROOT工具", 0), R.id.app_store_main_list_layout);
        ViewPager pager = activity.findViewById(R.id.hot_app_viewpager);
        GridView first = (GridView) pager.getChildAt(0);
        // Selection is fed to the listener directly. Position 2 keeps a single page, while
        // position 5 makes the pager load the next page, so pages are added as the user moves
        // through the grid.
        first.getOnItemSelectedListener().onItemSelected(first, null, 2, 2);
        assertEquals(1, pager.getAdapter().getCount());
        first.getOnItemSelectedListener().onItemSelected(first, null, 5, 5);
        assertEquals(2, pager.getAdapter().getCount());

        pager.setCurrentItem(1);
        LinearLayout dots = activity.findViewById(R.id.viewGroup);
        // 23 apps give 3 dots even though only 2 pages are loaded. After moving to page 1, dot 1
        // carries the focused drawable.
        assertEquals(3, dots.getChildCount());
        assertEquals(R.drawable.page_indicator_focused, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
        // Page 1 starts at app 11, so position 3 on it is app 14. The click passes that app to
        // AppDetailPage as the serializable appInfo extra.
        assertEquals("应用11", tileName((GridView) pager.getChildAt(1), 0));
        ((GridView) pager.getChildAt(1)).performItemClick(null, 3, 3);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDetailPage.class.getName(), started.getComponent().getClassName());
        assertEquals("应用14", ((AppStoreAppInfo) started.getSerializableExtra("appInfo")).fileName);
    }

    @Test
    public void processButtonMadeInCodeShowsStateAndProgress() {
        // Built straight from its constructor with the application context, so the layout must
        // come from the class itself rather than an inflated activity.
        ProcessButton button = new ProcessButton(RuntimeEnvironment.getApplication(), 0);
        // OVER is read through the instance; in that state the button shows the open label.
        button.setBtStates(button.OVER);
        assertEquals("打开", ((Button) button.findViewById(R.id.button1)).getText().toString());
        button.setProgressBar(42);
        assertEquals(42, ((ProgressBar) button.findViewById(R.id.progressBar1)).getProgress());
    }

    private static Response reply(String json) {
        // Wraps the JSON in a plain 200 OkHttp Response, so convertSuccess runs without any
        // network.
        return new Response.Builder().request(new Request.Builder().url("http://api.appstore.example/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(json, MediaType.get("application/json"))).build();
    }

    @Test
    public void replyBecomesTypedListOrFailsOnResultCode() throws Exception {
        // Constructed with null, because only convertSuccess is used here.
        AppListCallback callback = new AppListCallback(null);
        DDResponse<List<AppStoreAppInfo>> ok = callback.convertSuccess(
                reply("{\"resultCode\":0,\"resultMessage\":\"ok\",\"data\":[{\"pkgName\":\"a.b\",\"size\":5}]}"));
        assertEquals("a.b", ok.data.get(0).pkgName);
        // Each of these non-zero resultCodes must make convertSuccess throw IllegalStateException.
        // The AssertionError sits outside the caught type, so it fails the test if conversion
        // returns normally.
        for (int code : new int[]{300, 404, 7}) {
            try {
                callback.convertSuccess(reply("{\"resultCode\":" + code + ",\"resultMessage\":\"x\",\"data\":[]}"));
                throw new AssertionError("resultCode " + code + " accepted");
            } catch (IllegalStateException expected) {
            }
        }
    }
}
