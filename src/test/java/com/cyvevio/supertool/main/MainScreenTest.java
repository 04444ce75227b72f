/*
 * Opens MainActivity as the launcher would and checks its tiles, date, gauges, started service,
 * recorded events and shell commands. setUp serves an empty app list so neither a channel tile nor
 * an update gets in the way. The static helpers setStorage, setMemory, resetStatics, field and
 * texts are also used by the other main-screen tests. Gauge state is read by reflection from
 * RoundProgressBar's private progress and colour fields, and waitFor polls them until the
 * animation reaches its target.
 */
package com.cyvevio.supertool.main;

import static com.cyvevio.supertool.TestSupport.read;
import static com.cyvevio.supertool.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.cyvevio.supertool.MainActivity;
import com.cyvevio.supertool.R;
import com.cyvevio.supertool.background.CleanNotifyService;
import com.cyvevio.supertool.common.AppSettings;
import com.cyvevio.supertool.common.SystemShell;
import com.cyvevio.supertool.view.RootTipToast;
import com.cyvevio.supertool.view.RoundProgressBar;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stub.StubServer;

/** The main screen (MAIN-1 to MAIN-14, MAIN-19) opened as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Gauge colours as the tests below see them: 20% and 50% storage are green, 77% memory orange
     * and 85% memory red.
     */
    static final int GREEN = 0xFF87DA44, ORANGE = 0xFFEAAA36, RED = 0xFFDE2727;
    Context app;

    @Before
    public void setUp() {
        StubServer.startForTests();
        // An empty list means no channel app and no self-update, so no extra activity starts
        // during these tests.
        StubServer.setData("apps.json", "[]");
        app = RuntimeEnvironment.getApplication();
        setStorage(20);
        setMemory(40);
        resetStatics();
    }

    @After
    public void tearDown() {
        StubServer.resetData();
    }

    @Test
    public void applicationStartGivesTheShellItsContext() {
        assertEquals("com.cyvevio.supertool.SuperToolApplication", app.getClass().getName());
        assertEquals(app, SystemShell.appContext);
    }

    @Test
    public void mainScreenShowsDateVersionTilesAndGauges() {
        MainActivity activity = start();
        String date = ((TextView) activity.findViewById(R.id.main_date_tc)).getText().toString();
        // The date tile shows the short weekday, a newline, then month and day, computed here at
        // test time.
        assertEquals(new SimpleDateFormat("EE\nMM月dd日", Locale.getDefault()).format(new Date()), date);
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.main_version_tv)).getText().toString());
        assertTrue(activity.findViewById(R.id.roundProgressBar1).isShown());
        assertTrue(activity.findViewById(R.id.roundProgressBar2).isShown());
        // Every tile is expected inside a TableRow, with a click listener and focusable.
        int[] tiles = {R.id.one_key_clean_layout, R.id.clean, R.id.app_manager_tv, R.id.special_fun,
                R.id.autostart_manager, R.id.file_manager, R.id.super_tool_tv, R.id.guide_burn,
                R.id.main_pay_iv, R.id.app_store, R.id.main_channel_entrance};
        for (int id : tiles) {
            View tile = activity.findViewById(id);
            assertTrue(tile.getParent() instanceof TableRow);
            assertTrue(tile.hasOnClickListeners() && tile.isFocusable());
        }
        // The channel tile stays hidden because the served app list is empty.
        assertEquals(View.GONE, activity.findViewById(R.id.main_channel_entrance).getVisibility());
        // The start date is stored as today's date in the nomalSettting preferences under
        // startDate.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()),
                app.getSharedPreferences("nomalSettting", 0).getString("startDate", null));
        assertTrue(MobclickAgent.events.contains("onResume MainActivity"));
    }

    @Test
    public void startKeepsTheBackgroundServiceRunning() {
        start();
        // The service is started on the application, so the intent is read from the application's
        // shadow, not the activity's.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CleanNotifyService.class.getName(), service.getComponent().getClassName());
        assertEquals("DXD", service.getAction());
    }

    @Test
    public void gaugesRiseToTheirPercentInTheColourOfTheFinalValue() {
        setStorage(50);
        setMemory(77);
        MainActivity activity = start();
        RoundProgressBar storage = activity.findViewById(R.id.roundProgressBar1);
        RoundProgressBar memory = activity.findViewById(R.id.roundProgressBar2);
        // Gauges animate up to their value, so the test waits for the final numbers before
        // checking colours.
        waitFor(() -> field(storage, "progress") == 50 && field(memory, "progress") == 77);
        assertEquals(GREEN, field(storage, "progressColor"));
        assertEquals(ORANGE, field(memory, "progressColor"));
        assertEquals(ORANGE, field(memory, "textColor"));
    }

    @Test
    public void oneKeyCleanClearsCachesAndGaugesDipThenClimbToNewValues() {
        setMemory(30);
        MainActivity activity = start();
        RoundProgressBar memory = activity.findViewById(R.id.roundProgressBar2);
        RoundProgressBar storage = activity.findViewById(R.id.roundProgressBar1);
        waitFor(() -> field(memory, "progress") == 30 && field(storage, "progress") == 20);
        // After the clean the memory reading becomes 85, so the gauge must climb to the new value
        // rather than back to 30.
        setMemory(85);
        int logged = read().length();
        activity.findViewById(R.id.one_key_clean_layout).performClick();
        // One-key clean works in place and opens no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The memory gauge first dips to 5 and then climbs to 85; waiting for each in turn proves
        // both phases happen.
        waitFor(() -> field(memory, "progress") == 5);
        waitFor(() -> field(memory, "progress") == 85 && field(storage, "progress") == 20);
        assertEquals(RED, field(memory, "progressColor"));
        // The app's cache directory is removed with a shell rm -rf, seen in the log after the
        // click.
        waitFor(() -> read().substring(logged).contains("rm -rf " + app.getCacheDir()));
        assertTrue(MobclickAgent.events.contains("MAIN_oneKeyClean"));
    }

    @Test
    public void tilesOpenTheirScreensAndReportTheirEvents() {
        MainActivity activity = start();
        // Each row holds a tile id, the activity class its click must start and the event it must
        // record.
        Object[][] tiles = {
                {R.id.clean, "com.cyvevio.supertool.CleanActivity", "MAIN_clean"},
                {R.id.app_manager_tv, "com.cyvevio.supertool.appmanager.AppManagerActivity", "MAIN_appManager"},
                {R.id.special_fun, "com.cyvevio.supertool.SpecialFunActivity", "MAIN_specail"},
                {R.id.autostart_manager, "com.cyvevio.supertool.autostart.AutoStartActivity", "MAIN_autoManager"},
                {R.id.super_tool_tv, "com.cyvevio.supertool.AdvToolActivity", "MAIN_advTool"},
                {R.id.guide_burn, "com.cyvevio.supertool.GuideBurnActivity", "MAIN_guide"},
                {R.id.app_store, "com.cyvevio.supertool.appstore.AppStoreActivity", "MAIN_appStore"}};
        for (Object[] tile : tiles) {
            activity.findViewById((Integer) tile[0]).performClick();
            assertEquals(tile[1], shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // The event is checked as the last one recorded, so each click's own event must come
            // after the previous tile's.
            assertEquals(tile[2], MobclickAgent.events.get(MobclickAgent.events.size() - 1));
        }
    }

    @Test
    public void fileManagerTileShowsTheInDevelopmentTipAndOpensNothing() {
        MainActivity activity = start();
        activity.findViewById(R.id.file_manager).performClick();
        assertEquals("玩命开发中...", ShadowToast.getTextOfLatestToast());
        // The toast sits at the top, centred horizontally.
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ShadowToast.getLatestToast().getGravity());
        assertNull(shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void payTileShowsThePayPanelThatBackCloses() {
        MainActivity activity = start();
        activity.findViewById(R.id.main_pay_iv).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(app.getString(R.string.main_pay_tip)));
        assertTrue(MobclickAgent.events.contains("MAIN_pay"));
        // Pressing back on the dialog closes it.
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }

    MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs work posted during setup before the test inspects the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * 100 blocks with 100 - percent free and available, so percent 20 gives 80 free of 100, that
     * is 20% used; the stats are registered under both the literal path and the data directory so
     * either lookup finds them.
     */
    static void setStorage(int percent) {
        ShadowStatFs.registerStats("/data", 100, 100 - percent, 100 - percent);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 100 - percent, 100 - percent);
    }

    static void setMemory(int percent) {
        long total;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // The first line of /proc/meminfo holds the total in kB, the second field after
            // splitting on spaces, turned into bytes here.
            total = Long.parseLong(reader.readLine().split("\\s+")[1]) * 1024L;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Leaves percent + 0.5 percent used: with a total of 1000000 bytes and percent 40, 405000
        // are used and availMem is 595000, so a share cut down to a whole percent reads 40.
        info.availMem = total - (long) (total * (percent + 0.5) / 100);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /**
     * Statics outlive a test under Robolectric: the settings' cached preferences, and the shown
     * tip, whose 3 s reset is posted on the toast's view, which Robolectric never attaches.
     */
    static void resetStatics() {
        ReflectionHelpers.setStaticField(AppSettings.class, "prefs", null);
        ReflectionHelpers.setStaticField(RootTipToast.class, "shown", false);
    }

    /**
     * Reads a private int field declared on the object's own class; getDeclaredField does not
     * search superclasses, so a field declared only there ends in an AssertionError.
     */
    static int field(Object object, String name) {
        try {
            java.lang.reflect.Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.getInt(object);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Walks the view tree depth first and appends the text of each TextView, subclasses included,
     * followed by a newline; the loop condition skips children for any view that is not a
     * ViewGroup.
     */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
