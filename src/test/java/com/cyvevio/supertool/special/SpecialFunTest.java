/*
 * Exercises the special-functions menu and the screens it reaches under Robolectric. These are the
 * menu's links and net-speed toggle, the boot-app picker with the content-provider row it writes,
 * the Traffic_Service overlay window, the performance screen and the line-drawing screen. Started
 * activities and services are read from the application shadow's queues, so tests drain those
 * queues before the action they check. The boot test follows a choice from the picker through the
 * provider into the menu label and then into BootCompletedReceiver's launch. The net-speed test
 * reaches the service's private trafficHandler by reflection and feeds it byte counts directly.
 */
package com.cyvevio.supertool.special;

import static com.cyvevio.supertool.TestSupport.install;
import static com.cyvevio.supertool.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyvevio.supertool.BootEnterActivity;
import com.cyvevio.supertool.LineActivity;
import com.cyvevio.supertool.PerformanceActivity;
import com.cyvevio.supertool.R;
import com.cyvevio.supertool.SpecialFunActivity;
import com.cyvevio.supertool.background.BootCompletedReceiver;
import com.cyvevio.supertool.beautify.BeautifyActivity;
import com.cyvevio.supertool.common.AppSettings;
import com.cyvevio.supertool.net.Traffic_Service;
import com.cyvevio.supertool.performance.ScreenTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.List;

/** Special-functions menu, boot target, net-speed window, performance and line screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SpecialFunTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void clearStartedServices() {
        // getNextStartedService removes the head of the queue, so this empty loop drains it and
        // stops at the first null.
        while (shadowOf(app).getNextStartedService() != null) {
        }
    }

    private void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        // Idles the main looper so work posted by the click runs before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ComponentName nextActivity() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Returns null when nothing was started, so callers can assert that no activity followed.
        return next == null ? null : next.getComponent();
    }

    @Test
    public void menuOpensBootPickerBeautifyAndScreenTestAndTogglesNetSpeed() {
        // The flag is set before the menu is built, so creating the menu finds the window switched
        // on and starts the service.
        AppSettings.setNetSpeedFloatViewState(app, true);
        clearStartedServices();
        SpecialFunActivity a = Robolectric.buildActivity(SpecialFunActivity.class).setup().get();
        assertEquals("开机直达:" + AppSettings.getBootAppName(app), text(a, R.id.boot_start_tv));
        assertEquals(app.getString(R.string.set_speed_on), text(a, R.id.fun_net_speed_tv));
        // The label says on, so the window is started with the menu.
        assertEquals(Traffic_Service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Drops activities started so far, so each click below is matched to the one activity it
        // starts.
        shadowOf(app).clearNextStartedActivities();

        click(a, R.id.boot_start_tv);
        assertEquals(BootEnterActivity.class.getName(), nextActivity().getClassName());
        click(a, R.id.meihua_tv);
        assertEquals(BeautifyActivity.class.getName(), nextActivity().getClassName());
        click(a, R.id.performance_test_screen);
        assertEquals(ScreenTestActivity.class.getName(), nextActivity().getClassName());
        // The three links started exactly three activities, one each.
        assertNull(shadowOf(app).getNextStartedActivity());

        click(a, R.id.fun_net_speed_tv);
        assertEquals(app.getString(R.string.set_speed_off), text(a, R.id.fun_net_speed_tv));
        assertFalse(AppSettings.isNetSpeedFloatViewState(app));
        // Turning the window off stops the service and starts no activity.
        assertEquals(Traffic_Service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Drains the start queue so the next check sees only the start caused by this click.
        clearStartedServices();
        click(a, R.id.fun_net_speed_tv);
        assertEquals(app.getString(R.string.set_speed_on), text(a, R.id.fun_net_speed_tv));
        assertTrue(AppSettings.isNetSpeedFloatViewState(app));
        assertEquals(Traffic_Service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private String lastBootData() {
        // Queries the app's provider and returns the BootData column of the last row. An empty
        // cursor makes moveToLast return false, and getString then throws.
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://com.cyvevio.supertool/"),
                new String[] {"_id", "BootData"}, null, null, null)) {
            c.moveToLast();
            return c.getString(1);
        }
    }

    /**
     * Returns the grid child whose item_tv_1 text equals the label; a missing label fails the test
     * with an AssertionError.
     */
    private View cell(ViewGroup grid, String label) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (label.equals(text(grid.getChildAt(i), R.id.item_tv_1))) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no cell " + label);
    }

    @Test
    public void bootPickerStoresChoiceThatTheBootReceiverLaunches() {
        // Before any choice is made, the last row holds 30000.
        assertEquals("30000", lastBootData());
        install("com.example.beta", "Beta");
        install("com.example.alpha", "Alpha");
        BootEnterActivity a = Robolectric.buildActivity(BootEnterActivity.class).setup().get();
        ViewGroup grid = (ViewGroup) a.findViewById(R.id.boot_enter_app_list_container);
        // Two fixed entries come first. Alpha is third although it was installed after Beta, and
        // Beta is only required to be present somewhere.
        assertEquals("电视", text(grid.getChildAt(0), R.id.item_tv_1));
        assertEquals("桌面", text(grid.getChildAt(1), R.id.item_tv_1));
        assertEquals("Alpha", text(grid.getChildAt(2), R.id.item_tv_1));
        cell(grid, "Beta");

        // Picking the fixed TV entry writes 40000 and stores its label as the boot app name.
        cell(grid, "电视").performClick();
        assertEquals("40000", lastBootData());
        assertEquals("电视", AppSettings.getBootAppName(app));
        // Picking an installed app closes the picker and writes the app's package after a leading
        // question mark.
        cell(grid, "Alpha").performClick();
        assertTrue(a.isFinishing());
        assertEquals("?com.example.alpha", lastBootData());

        SpecialFunActivity menu = Robolectric.buildActivity(SpecialFunActivity.class).setup().get();
        assertEquals("开机直达:Alpha", text(menu, R.id.boot_start_tv));
        shadowOf(app).clearNextStartedActivities();
        // On boot the receiver reads the stored choice and launches an activity of
        // com.example.alpha.
        new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals("com.example.alpha", nextActivity().getPackageName());
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Lists the views added to the window manager so far, as tracked by Robolectric's shadow.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    @Test
    public void netSpeedServiceShowsRateWindowAndRemovesIt() throws Exception {
        ServiceController<Traffic_Service> c = Robolectric.buildService(Traffic_Service.class).create();
        View window = null;
        // The overlay is the added view that holds tv_show. If none is found, window stays null
        // and the next line throws.
        for (View v : windows()) {
            if (v.findViewById(R.id.tv_show) != null) window = v;
        }
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
        // 2002 is WindowManager.LayoutParams.TYPE_PHONE, a window shown over other apps, and the
        // window is 100 px wide.
        assertEquals(2002, lp.type);
        assertEquals(100, lp.width);
        // After the start command the rate text stays blank until a sample arrives.
        c.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        TextView rate = (TextView) window.findViewById(R.id.tv_show);
        assertEquals("", rate.getText().toString());

        // Samples are 2 s apart: the received-byte delta over 2048 is KiB/s; 2 KiB/s or less is blank.
        Field f = Traffic_Service.class.getDeclaredField("trafficHandler");
        f.setAccessible(true);
        // Messages go straight to handleMessage, so no timer is involved: what is 1 and arg1
        // carries the received-byte delta.
        android.os.Handler handler = (android.os.Handler) f.get(c.get());
        // 6144 / 2048 = 3, shown as 3.0k/s, while 4095 / 2048 is just under 2, so the text is
        // blank.
        int[][] cases = {{6144, 3}, {4095, 0}};
        for (int[] k : cases) {
            handler.handleMessage(Message.obtain(handler, 1, k[0], 0));
            assertEquals(k[1] == 0 ? "" : k[1] + ".0k/s", rate.getText().toString());
        }

        c.destroy();
        // Destroying the service removes its overlay from the window manager.
        assertFalse(windows().contains(window));
    }

    @Test
    public void performanceScreenShowsNoticeTogglesSpeedAndOpensScreenTest() {
        // The flag starts on, so the click below turns it off.
        AppSettings.setNetSpeedFloatViewState(app, true);
        PerformanceActivity a = Robolectric.buildActivity(PerformanceActivity.class).setup().get();
        click(a, R.id.performance_test_net);
        // The network-test button runs no test and only shows a notice toast.
        assertEquals("正在开发中...", ShadowToast.getTextOfLatestToast());
        click(a, R.id.fun_net_speed_tv);
        assertEquals(app.getString(R.string.set_speed_off), text(a, R.id.fun_net_speed_tv));
        assertFalse(AppSettings.isNetSpeedFloatViewState(app));
        shadowOf(app).clearNextStartedActivities();
        click(a, R.id.performance_test_screen);
        assertEquals(ScreenTestActivity.class.getName(), nextActivity().getClassName());
    }

    @Test
    public void lineScreenDrawsPointsFromItsThread() throws Exception {
        LineActivity a = Robolectric.buildActivity(LineActivity.class).setup().get();
        View line = a.findViewById(R.id.line);
        ShadowCanvas drawn = null;
        // The line view is drawn from another thread, so this polls up to 50 times at 200 ms each,
        // ten seconds in all. Each pass idles the main looper and draws into a fresh canvas until
        // a line is recorded.
        for (int wait = 0; wait < 50 && (drawn == null || drawn.getLinePaintHistoryCount() == 0); wait++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            android.graphics.Canvas canvas = new android.graphics.Canvas();
            line.draw(canvas);
            drawn = Shadow.extract(canvas);
        }
        // The first recorded line runs from x 0 to x 30 in opaque red, 0xFFFF0000 as ARGB.
        assertEquals(0f, drawn.getDrawnLine(0).startX, 0f);
        assertEquals(30f, drawn.getDrawnLine(0).stopX, 0f);
        assertEquals(0xFFFF0000, drawn.getDrawnLine(0).paint.getColor());
    }
}
