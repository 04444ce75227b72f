/*
 * Checks the auto-start screen. setUp installs two packages with receivers for the boot and
 * connectivity broadcasts and disables beta's boot receiver. It then builds AutoStartActivity and
 * waits until tab 0's scan shows the list. Each tab lists the apps whose receivers take its
 * broadcast, with a toggle for whether those receivers are enabled. Toggling runs pm enable or
 * disable through su, read back from TestSupport's su log; a refused su opens NoRootTipActivity
 * instead. TestSupport.reset runs before and after every test so installs and su files do not
 * carry over.
 */
package com.cyvevio.supertool.autostart;

import static com.cyvevio.supertool.TestSupport.SU_REFUSE;
import static com.cyvevio.supertool.TestSupport.install;
import static com.cyvevio.supertool.TestSupport.started;
import static com.cyvevio.supertool.TestSupport.read;
import static com.cyvevio.supertool.TestSupport.suLog;
import static com.cyvevio.supertool.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyvevio.supertool.NoRootTipActivity;
import com.cyvevio.supertool.R;
import com.cyvevio.supertool.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AUTO-1 and AUTO-2: apps by auto-start trigger, and switching their receivers through su. */
@RunWith(RobolectricTestRunner.class)
public class AutoStartTest {
    /**
     * A nested class name containing $, kept in one constant so the expected pm command spells it
     * exactly as it was registered.
     */
    private static final String ALPHA_BOOT = "com.demo.alpha.Outer$BootReceiver";
    private AutoStartActivity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        install("com.demo.alpha", "Alpha");
        install("com.demo.beta", "Beta");
        receiver("com.demo.alpha", ALPHA_BOOT, "android.intent.action.BOOT_COMPLETED");
        receiver("com.demo.beta", "com.demo.beta.Boot", "android.intent.action.BOOT_COMPLETED");
        receiver("com.demo.beta", "com.demo.beta.Net", "android.net.conn.CONNECTIVITY_CHANGE");
        // Only beta's boot receiver is disabled, so on tab 0 Alpha shows on and Beta shows off.
        RuntimeEnvironment.getApplication().getPackageManager().setComponentEnabledSetting(
                new ComponentName("com.demo.beta", "com.demo.beta.Boot"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        screen = Robolectric.buildActivity(AutoStartActivity.class).setup().get();
        // The window's first focus goes to tab 0, which scans it.
        waitFor(() -> screen.listView.getVisibility() == View.VISIBLE);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    private static void receiver(String pkg, String receiver, String action) {
        ComponentName component = new ComponentName(pkg, receiver);
        // Registers the receiver with the shadow package manager and gives it a filter for one
        // action, so a query for that action resolves it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addReceiverIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForReceiver(component, new IntentFilter(action));
    }

    /** Moves the focus to another tab and waits for its scan to be shown. */
    private void showTab(int id) throws Exception {
        assertTrue(screen.findViewById(id).requestFocus());
        // The list is hidden right after the focus change while the new tab is scanned. That state
        // is asserted before waiting for the list to show again.
        assertEquals(View.INVISIBLE, screen.listView.getVisibility());
        waitFor(() -> screen.listView.getVisibility() == View.VISIBLE);
    }

    private View row(int position) {
        return screen.adapter.getView(position, null, screen.listView);
    }

    private String rowText(int position, boolean checked) {
        View row = row(position);
        // Joins name, package and whether the toggle matches the expected state, so a failure
        // shows all three in one string.
        return ((TextView) row.findViewById(R.id.autostart_app_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.autostart_app_packageName)).getText() + " "
                + (((ToggleButton) row.findViewById(R.id.autostart_enable)).isChecked() == checked);
    }

    @Test
    public void eachTabListsTheAppsReceivingItsBroadcastWithTheirState() throws Exception {
        // Tab 0 lists both apps for the boot action. The last word of rowText is true when the
        // toggle equals the state given, so this checks Alpha on and Beta off.
        assertTrue(screen.findViewById(R.id.autostart_tab_0).isFocused());
        assertEquals(2, screen.adapter.getCount());
        assertEquals("Alpha com.demo.alpha true", rowText(0, true));
        assertEquals("Beta com.demo.beta true", rowText(1, false));
        assertEquals(View.INVISIBLE, screen.emptyView.getVisibility());

        // Tab 1 holds only Beta, whose connectivity receiver is enabled. The toggle's up focus
        // leads back to the tab.
        showTab(R.id.autostart_tab_1);
        assertEquals(1, screen.adapter.getCount());
        assertEquals("Beta com.demo.beta true", rowText(0, true));
        assertEquals(R.id.autostart_tab_1, ((ToggleButton) row(0).findViewById(R.id.autostart_enable)).getNextFocusUpId());

        // No receiver was given a filter for tab 2, so the list is empty, the empty view shows and
        // the progress bar is hidden.
        showTab(R.id.autostart_tab_2);
        assertEquals(0, screen.adapter.getCount());
        assertEquals(View.VISIBLE, screen.emptyView.getVisibility());
        assertEquals(View.INVISIBLE, screen.progressBar.getVisibility());
    }

    @Test
    public void resultQueuedAfterTheScreenIsCollectedIsDropped() {
        // Clearing activityRef leaves the handler without its screen, as after collection. The
        // test passes as long as handling the queued message on the main looper throws nothing.
        screen.handler.activityRef.clear();
        screen.handler.sendMessage(screen.handler.obtainMessage(518054, AutoStartActivity.currentTab, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void toggleSwitchesTheReceiversOfTheShownTabKeepsTheNewStateAndNeedsRoot() throws Exception {
        ToggleButton toggle = (ToggleButton) row(0).findViewById(R.id.autostart_enable);
        toggle.performClick();
        // The component is written as package/class in single quotes, which stops the shell from
        // expanding the $ in the class name.
        String component = "'com.demo.alpha/" + ALPHA_BOOT + "'";
        // The disable must appear in the su log together with the test_root line. Both the
        // adapter's model and the redrawn toggle must now read off.
        assertTrue(suLog("pm disable " + component).contains("test_root\n"));
        assertFalse(screen.adapter.getApps().get(0).bootState);
        assertFalse(((ToggleButton) row(0).findViewById(R.id.autostart_enable)).isChecked());

        // A second click on the new row turns the same receiver back on with pm enable.
        row(0).findViewById(R.id.autostart_enable).performClick();
        assertTrue(suLog("pm enable " + component).contains("pm enable " + component));

        // On tab 1 only the Net receiver is switched. Beta's boot receiver belongs to tab 0, so it
        // must not appear anywhere in the log.
        showTab(R.id.autostart_tab_1);
        row(0).findViewById(R.id.autostart_enable).performClick();
        assertTrue(suLog("pm disable 'com.demo.beta/com.demo.beta.Net'").contains("com.demo.beta.Net"));
        assertFalse(read().contains("com.demo.beta/com.demo.beta.Boot"));

        // With su refused and the old log deleted, a toggle must open the no-root tip and run no
        // pm command. The sleep gives any background command time to write before the log is read.
        SU_REFUSE.createNewFile();
        TestSupport.SU_LOG.delete();
        row(0).findViewById(R.id.autostart_enable).performClick();
        assertEquals(NoRootTipActivity.class.getName(), started(screen));
        Thread.sleep(300);
        assertFalse(read().contains("pm "));
    }
}
