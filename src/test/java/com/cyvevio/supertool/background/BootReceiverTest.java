/*
 * Exercises the app's manifest receivers the way the system would. Each broadcast is resolved
 * through the package manager, the matching classes are constructed, onReceive is called and the
 * main looper is drained. Boot tests store a target through the BootData provider and check which
 * activity the boot opens for that value and the device model. Other tests cover connectivity
 * starting Traffic_Service and an install disabling the new app's boot receivers through su and
 * announcing it. They also cover the one-key-clean float service and a hot-key launch.
 * freshSettings resets the cached preferences and the su log before each test.
 */
package com.cyvevio.supertool.background;

import static com.cyvevio.supertool.TestSupport.SU_LOG;
import static com.cyvevio.supertool.TestSupport.install;
import static com.cyvevio.supertool.TestSupport.suLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.cyvevio.supertool.clean.CleanFloatAnimationService;
import com.cyvevio.supertool.clean.SystemMemoryInfo;
import com.cyvevio.supertool.common.AppSettings;
import com.cyvevio.supertool.common.BootDataContract;
import com.cyvevio.supertool.net.Traffic_Service;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** BG-1..6 and BG-13: the broadcasts the host delivers to background.BootCompletedReceiver. */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
    /**
     * Home and settings launches carry both flags. assertOpens compares them through a mask, so
     * extra flags on the intent are allowed.
     */
    private static final int LAUNCH_FLAGS = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshSettings() {
        // AppSettings holds the preferences of the first test's application in a static field.
        ReflectionHelpers.setStaticField(AppSettings.class, "prefs", null);
        // Marks today as started, so a receiver does not also open the once-a-day splash, which
        // would fail bootWith's one-activity check.
        AppSettings.setStartDate(app);
        SU_LOG.delete();
    }

    /** As the host delivers: a new instance of each receiver of the app whose manifest filter matches. */
    static void deliver(Application app, Intent intent) {
        // Only this app's receivers run, each as a new instance. Each must be exported, since
        // these broadcasts come from outside the app.
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            if (info.activityInfo.packageName.equals(app.getPackageName())) {
                assertTrue(info.activityInfo.exported);
                ((BroadcastReceiver) ReflectionHelpers.callConstructor(
                        ReflectionHelpers.loadClass(BootReceiverTest.class.getClassLoader(), info.activityInfo.name)))
                        .onReceive(app, intent);
            }
        }
        // Runs whatever the receivers posted to the main thread before the test reads the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void broadcast(Intent intent) {
        deliver(app, intent);
    }

    /** Stores target (null: keeps what is stored), delivers BOOT_COMPLETED, returns what it opened. */
    private Intent bootWith(String target) {
        if (target != null) {
            ContentValues values = new ContentValues();
            values.put("BootData", target);
            // Each call inserts a new row, and the boot acts on the stored target. Passing null
            // skips the insert, so whatever is already stored stays in use.
            app.getContentResolver().insert(BootDataContract.CONTENT_URI, values);
        }
        shadowOf(app).clearNextStartedActivities();
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent opened = shadowOf(app).getNextStartedActivity();
        // Only one activity may open per boot; a second one fails the test.
        assertNull(shadowOf(app).getNextStartedActivity());
        return opened;
    }

    private static void assertOpens(String className, int flags, Intent opened) {
        assertEquals(className, opened.getComponent().getClassName());
        // Only the bits of the expected flags are compared.
        assertEquals(flags, opened.getFlags() & flags);
    }

    private List<Intent> startedServices(Class<?> service) {
        List<Intent> started = new ArrayList<Intent>();
        // Drains the whole started-service queue and keeps those of the given class, so a later
        // call sees only services started after this one.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(service.getName())) {
                started.add(i);
            }
        }
        return started;
    }

    private boolean sent(String action) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bootOpensTheLastStoredTarget() {
        install("com.tv.dadaotool", "Boot App");
        install("com.example.tvapp", "Boot App");
        // With no target stored yet, the boot opens Main of the installed com.tv.dadaotool
        // package.
        assertOpens("com.tv.dadaotool.Main", Intent.FLAG_ACTIVITY_NEW_TASK, bootWith(null));
        ContentValues values = new ContentValues();
        values.put("BootData", "?com.example.tvapp");
        // The insert returns a content URI that ends in the row number, here 2.
        assertEquals("content://com.cyvevio.supertool/2",
                app.getContentResolver().insert(BootDataContract.CONTENT_URI, values).toString());
        // A value starting with ? names a package, and the boot opens that package's Main
        // activity.
        assertOpens("com.example.tvapp.Main", Intent.FLAG_ACTIVITY_NEW_TASK, bootWith(null));
        // Numeric values pick fixed targets: 20000 opens a launcher, and 40000 opens a settings
        // activity with its own action, both with LAUNCH_FLAGS.
        assertOpens("com.cyanogenmod.trebuchet.Launcher", LAUNCH_FLAGS, bootWith("20000"));
        Intent settings = bootWith("40000");
        assertOpens("com.konka.tvsettings.RootActivity", LAUNCH_FLAGS, settings);
        assertEquals("com.konka.tvsettings.intent.action.RootActivity", settings.getAction());
        // The log is cleared first, so the one HAI entry counted comes from this boot.
        ShadowLog.clear();
        assertNull(bootWith("?com.example.notinstalled"));
        // The input source is still switched (the switch logs its step first).
        assertEquals(1, ShadowLog.getLogsForTag("HAI").size());
        // Under the default model, 50000 opens nothing.
        assertNull(bootWith("50000"));
    }

    @Test
    public void bootTargetsFollowTheModel() {
        // The model changes the targets. For this model, nothing stored and 20000 both open the
        // same launcher, while 40000 opens nothing.
        ShadowBuild.setModel("Skyworth 9R");
        assertOpens("com.cyvevio.ddlauncher.MainActivity", LAUNCH_FLAGS, bootWith(null));
        assertOpens("com.cyvevio.ddlauncher.MainActivity", LAUNCH_FLAGS, bootWith("20000"));
        assertNull(bootWith("40000"));
        // A different model gives a different target when nothing new is stored.
        ShadowBuild.setModel("rtd299x_tv030");
        assertOpens("com.tcl.tv.TVActivity", LAUNCH_FLAGS, bootWith(null));
    }

    @Test
    public void networkChangeStartsTheSpeedOverlayWhenSetOn() {
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The net speed setting starts out on after freshSettings, so one connectivity broadcast
        // starts Traffic_Service once. Once the setting is off, nothing more is started, and the
        // first call already drained the earlier start.
        assertEquals(1, startedServices(Traffic_Service.class).size());
        AppSettings.setNetSpeedFloatViewState(app, false);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(startedServices(Traffic_Service.class).isEmpty());
    }

    private void installWithBootReceiver() {
        install("com.example.bootapp", "Boot App");
        // A receiver name containing $, which the quoted pm command must keep intact.
        ComponentName receiver = new ComponentName("com.example.bootapp", "com.example.bootapp.Boot$Receiver");
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(receiver);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(receiver,
                new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
    }

    @Test
    public void installedAppLosesItsBootReceiversAndIsAnnounced() throws Exception {
        installWithBootReceiver();
        // The install makes the receiver disable the new app's boot receiver through su, with the
        // component quoted as package/class. It also sends two package-changed broadcasts.
        broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.bootapp")));
        String log = suLog("pm disable");
        assertEquals("pm disable 'com.example.bootapp/com.example.bootapp.Boot$Receiver'\n", log);
        assertTrue(sent("com.dadaotool.package_changed"));
        assertTrue(sent("com.cyvevio.apphelp.package_changed"));
    }

    @Test
    public void installKeepsBootReceiversWhenTheSettingIsOff() throws Exception {
        installWithBootReceiver();
        // With auto-forbidding off, no su command runs. The sleep allows time for any background
        // write, after which the su log must still not exist, while the change is still announced.
        AppSettings.setAutoForbidden(app, false);
        broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.bootapp")));
        Thread.sleep(500);
        assertFalse(SU_LOG.exists());
        assertTrue(sent("com.dadaotool.package_changed"));
    }

    @Test
    public void oneKeyCleanBroadcastStartsTheFloatWithUsedPercent() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Available memory at a quarter of the total gives 75 percent used, and a freed amount
        // under a megabyte is shown as <1MB.
        memory.availMem = SystemMemoryInfo.getTotalMemory() / 4;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        broadcast(new Intent("CYVEVIO.ACTION.ONE_KEY_CLEAN"));
        Intent start = startedServices(CleanFloatAnimationService.class).get(0);
        assertEquals("75", start.getStringExtra("newMemPercent"));
        assertEquals("<1MB", start.getStringExtra("cleanMem"));
    }

    @Test
    public void hotKeyThreeOpensTheLauncher() {
        broadcast(new Intent("com.android.sky.SendHotKey"));
        // Without the specialKey extra nothing opens. A value of 3 opens the launcher with
        // LAUNCH_FLAGS.
        assertNull(shadowOf(app).getNextStartedActivity());
        broadcast(new Intent("com.android.sky.SendHotKey").putExtra("specialKey", 3));
        assertOpens("com.cyvevio.ddlauncher.MainActivity", LAUNCH_FLAGS, shadowOf(app).getNextStartedActivity());
    }
}
