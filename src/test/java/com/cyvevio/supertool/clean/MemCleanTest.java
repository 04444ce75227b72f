/*
 * Drives the memory clean page against apps installed by CleanTestSupport.installApps, whose fake
 * processes report a fixed private dirty size per pid through ProcessMemoryShadow. Each test
 * builds the activity, waits in scanned() until the scan has ended, then checks the tip text, the
 * tip background level and which control holds focus. Stops go either through su, checked by
 * reading the su log, or through killBackgroundProcesses, checked on the shadow ActivityManager.
 * SU_LOG is emptied before every test and SU_REFUSE removed after it, so each test starts with
 * root granted and no earlier commands logged.
 */
package com.cyvevio.supertool.clean;

import static com.cyvevio.supertool.TestSupport.SU_LOG;
import static com.cyvevio.supertool.TestSupport.SU_REFUSE;
import static com.cyvevio.supertool.clean.CleanTestSupport.installApps;
import static com.cyvevio.supertool.TestSupport.suLog;
import static com.cyvevio.supertool.clean.CleanTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** CLEAN-2 memory scan and one-key clean; CLEAN-3 the detail cards, with and without root. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CleanTestSupport.ProcessMemoryShadow.class)
public class MemCleanTest {

    @Before
    public void clearLog() {
        SU_LOG.delete();
    }

    @After
    public void root() {
        SU_REFUSE.delete();
    }

    private MemCleanActivity scanned() throws Exception {
        // The tip must still show its scanning text right after setup, so the scan has not
        // finished on the main thread; waitUntil then pumps the main looper until the one-key
        // button appears.
        final MemCleanActivity a = Robolectric.buildActivity(MemCleanActivity.class).setup().get();
        assertEquals("正在扫描...", a.tipView.getText().toString());
        waitUntil(() -> a.oneKeyButton.getVisibility() == View.VISIBLE);
        return a;
    }

    @Test
    public void scanShowsRunningAppsAndOneKeyStopsThem() throws Exception {
        installApps(3, 1024, 0);
        final MemCleanActivity a = scanned();
        // Three apps of 1024 kB each give 3 × 1024 = 3072 kB, shown as 3.00MB; the app's own
        // process is in the process list but is not among the three counted.
        assertEquals("3个应用\n3.00MB内存占用", a.tipView.getText().toString());
        assertEquals(1, a.tipView.getBackground().getLevel());
        assertTrue(a.oneKeyButton.isFocused());

        a.oneKeyButton.performClick();
        waitUntil(() -> "清理完成".equals(a.oneKeyButton.getText().toString()));
        // Level 4 is the finished background, against 1 for a scan that found running apps and 5
        // when nothing runs, as in the next test.
        assertEquals(4, a.tipView.getBackground().getLevel());
        // Off a device the ADB route fails, so each app goes through killBackgroundProcesses.
        assertEquals("com.example.app2",
                shadowOf((ActivityManager) a.getSystemService(ActivityManager.class)).getBackgroundPackage());
        // Once the clean has finished, the same button closes the page.
        a.oneKeyButton.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void nothingRunningShowsAlreadyCleanButton() throws Exception {
        installApps(0, 0, 0);
        MemCleanActivity a = scanned();
        assertEquals("干干净净", a.oneKeyButton.getText().toString());
        assertEquals(5, a.tipView.getBackground().getLevel());
        assertTrue(a.oneKeyButton.isFocused());
        // A message still queued when the page has been collected is dropped.
        a.handler.activityRef.clear();
        a.handler.handleMessage(Message.obtain(a.handler, 1));
        a.oneKeyButton.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void detailCardsStopAppsOneByOne() throws Exception {
        installApps(2, 1024, 0);
        MemCleanActivity a = scanned();
        a.detailView.performClick();
        // There is one card per running app, the first takes focus, and its second child shows
        // that app's 1024 kB as 1.00MB.
        assertEquals(2, a.listContainer.getChildCount());
        FrameLayout first = (FrameLayout) a.listContainer.getChildAt(0);
        assertTrue(first.isFocused());
        assertEquals(View.VISIBLE, first.getChildAt(1).getVisibility());
        assertEquals("内存占用：1.00MB", ((android.widget.TextView) first.getChildAt(1)).getText().toString());

        // With root, stopping a card sends am force-stop and a kill -9 through su, and removes the
        // app from both the cards and appList.
        first.performClick();
        String log = suLog("kill -9");
        assertTrue(log, log.contains("am force-stop com.example.app0\n"));
        assertTrue(log, log.contains("kill -9 "));
        assertEquals(1, a.listContainer.getChildCount());
        assertEquals(1, a.appList.size());

        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, a.tipView.getVisibility());
        // Back leaves the cards and rebuilds the tip from what is left: one app of 1.00MB.
        assertEquals("1个应用\n1.00MB内存占用", a.tipView.getText().toString());

        // Without root the card falls back to killBackgroundProcesses.
        SU_REFUSE.createNewFile();
        a.detailView.performClick();
        assertEquals(1, a.listContainer.getChildCount());
        a.listContainer.getChildAt(0).performClick();
        assertEquals("com.example.app1",
                shadowOf((ActivityManager) a.getSystemService(ActivityManager.class)).getBackgroundPackage());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // After two single stops the tip switches to the cleaned form and totals both apps, 2 ×
        // 1024 kB = 2.00MB freed, on the finished level 4.
        assertEquals("清理2个应用\n释放2.00MB内存", a.tipView.getText().toString());
        assertEquals(4, a.tipView.getBackground().getLevel());
        a.detailView.performClick();
        assertEquals(0, a.listContainer.getChildCount());
    }
}
