/*
 * Runs the cache clean screen over apps added by CleanTestSupport.installApps, whose cache folders
 * are made on the host disk under /data/data so that the scan can find them. It checks the summary
 * text and the background level of the tip for each outcome. It also checks the rm commands logged
 * by the one-key clean and by each detail card, and the no-root paths, which either close the
 * screen with a toast or lead to the flash guide. Folders a test makes are recorded in made and
 * deleted afterwards.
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

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvevio.supertool.GuideBurnActivity;
import com.cyvevio.supertool.R;
import com.cyvevio.supertool.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** CLEAN-4 cache scan and one-key clean; CLEAN-5 the detail cards; the no-root branches. */
@RunWith(RobolectricTestRunner.class)
public class CacheCleanTest {
    /**
     * Folders created for the current test, newest first, deleted by cleanUp in that order.
     */
    private final List<File> made = new ArrayList<File>();

    @Before
    public void clearLog() {
        // Every test starts with an empty su log, so suLog only matches this test's commands.
        SU_LOG.delete();
    }

    @After
    public void cleanUp() {
        // Allows root again for the next test, whatever this one left.
        SU_REFUSE.delete();
        for (File f : made) {
            CleanTestSupport.delete(f);
        }
    }

    /** The scan lists an app only when its /data/data/<pkg>/cache folder exists on the host. */
    private void cacheFolders(List<String> packages) {
        for (String pkg : packages) {
            File top = CleanTestSupport.makeDirs(new File("/data/data/" + pkg + "/cache"));
            // A null from makeDirs falls back to the package folder, so made never holds null.
            made.add(0, top == null ? new File("/data/data/" + pkg) : top);
        }
    }

    private CacheCleanActivity scanned() throws Exception {
        final CacheCleanActivity a = Robolectric.buildActivity(CacheCleanActivity.class).setup().get();
        // The one-key button only becomes visible when the scan ends, so waiting on it returns a
        // scanned page.
        waitUntil(() -> a.oneKeyButton.getVisibility() == View.VISIBLE);
        return a;
    }

    @Test
    public void scanListsCachesAndOneKeyDeletesThem() throws Exception {
        // One app with 50 KB of cache gives "1" app and "50.00KB" in the tip, at background level
        // 1.
        cacheFolders(installApps(1, 0, 50 * 1024));
        final CacheCleanActivity a = scanned();
        assertEquals("1个应用\n50.00KB垃圾", a.tipView.getText().toString());
        assertEquals(1, a.tipView.getBackground().getLevel());

        // One-key clean runs rm -rf on each cache folder. When it is done the level turns to 4,
        // and a second click finishes without starting another screen.
        a.oneKeyButton.performClick();
        assertTrue(suLog("app0").contains("rm -rf /data/data/com.example.app0/cache"));
        waitUntil(() -> "清理完成".equals(a.oneKeyButton.getText().toString()));
        assertEquals(4, a.tipView.getBackground().getLevel());
        a.oneKeyButton.performClick();
        assertTrue(a.isFinishing());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void nothingCachedShowsAlreadyClean() throws Exception {
        // The apps are installed but no cache folders are made, so the scan finds nothing and
        // shows level 5.
        installApps(2, 0, 50 * 1024);
        CacheCleanActivity a = scanned();
        assertEquals("干干净净", a.oneKeyButton.getText().toString());
        assertEquals(5, a.tipView.getBackground().getLevel());
        // A message still queued when the page has been collected is dropped.
        a.handler.activityRef.clear();
        a.handler.handleMessage(Message.obtain(a.handler, 1));
    }

    @Test
    public void detailCardsCleanOneAppEach() throws Exception {
        // Three apps at 50 KB each make 150.00KB in total and one card per app.
        List<String> apps = installApps(3, 0, 50 * 1024);
        cacheFolders(apps);
        CacheCleanActivity a = scanned();
        assertEquals("3个应用\n150.00KB垃圾", a.tipView.getText().toString());
        a.detailView.performClick();
        assertEquals(3, a.listContainer.getChildCount());
        FrameLayout first = (FrameLayout) a.listContainer.getChildAt(0);
        // The card's second child lists program, data and cache sizes as formatted by the screen.
        assertEquals("程序：2.00MB\n数据：4.00KB\n缓存：50.00KB", ((TextView) first.getChildAt(1)).getText().toString());

        // Cleaning a card removes it, so back then shows what remains: 2 apps and 100.00KB.
        first.performClick();
        assertTrue(suLog("app0").contains("/data/data/com.example.app0/cache"));
        assertEquals(2, a.listContainer.getChildCount());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("2个应用\n100.00KB垃圾", a.tipView.getText().toString());

        a.detailView.performClick();
        assertEquals(2, a.listContainer.getChildCount());
        // Cards shift up as each one is removed, so clicking index 0 twice cleans app1 and then
        // app2.
        a.listContainer.getChildAt(0).performClick();
        assertTrue(suLog("app1").contains("/data/data/com.example.app1/cache"));
        a.listContainer.getChildAt(0).performClick();
        assertTrue(suLog("app2").contains("/data/data/com.example.app2/cache"));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With every card cleaned, back shows the total removed this time, 3 apps and 150.00KB, at
        // level 4, and the list reopens empty.
        assertEquals("本次清理3个应用的150.00KB垃圾", a.tipView.getText().toString());
        assertEquals(4, a.tipView.getBackground().getLevel());
        a.detailView.performClick();
        assertEquals(0, a.listContainer.getChildCount());
    }

    @Test
    public void withoutRootACardTipsAndCloses() throws Exception {
        // The card click below runs with root refused, which must end in the no-root toast and a
        // finished page.
        TestSupport.reset();
        cacheFolders(installApps(2, 0, 50 * 1024));
        CacheCleanActivity a = scanned();
        a.detailView.performClick();
        SU_REFUSE.createNewFile();
        a.listContainer.getChildAt(0).performClick();
        waitUntil(a::isFinishing);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tip_no_root),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutRootTheCleanTipsAndCloses() throws Exception {
        cacheFolders(installApps(2, 0, 50 * 1024));
        CacheCleanActivity a = scanned();
        // The one-key clean with root refused also ends in the no-root toast and a finished page.
        SU_REFUSE.createNewFile();
        a.oneKeyButton.performClick();
        waitUntil(a::isFinishing);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tip_no_root),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutRootOnlyOwnCacheLeadsToTheFlashGuide() throws Exception {
        // No other app is added; the screen's own package gets 8192 bytes of cache and a cache
        // folder, so the scan lists only that package.
        installApps(0, 0, 0);
        String own = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(own),
                new android.content.pm.PackageStats(own) {{ cacheSize = 8192; }});
        cacheFolders(java.util.Collections.singletonList(own));
        final CacheCleanActivity a = scanned();
        SU_REFUSE.createNewFile();
        // Without root and with only its own cache, the button turns to the flash prompt; the next
        // click opens the guide and finishes the page.
        a.oneKeyButton.performClick();
        waitUntil(() -> "刷机后功能更强大".equals(a.oneKeyButton.getText().toString()));
        a.oneKeyButton.performClick();
        assertEquals(GuideBurnActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
