/*
 * Covers what the receivers report and the keep-alive service. A user-present broadcast starts
 * CleanNotifyService unless it is already running, and installs are reported with their label and
 * package. Each receiver opens the splash once per day; the splash records the day and finishes
 * itself. The running service cleans on the Home key and shows a toast. Broadcasts go through
 * BootReceiverTest.deliver. Reports are read from the static MobclickAgent.events list, which
 * freshSettings clears together with the cached preferences.
 */
package com.cyvevio.supertool.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.common.AppSettings;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** BG-7..12 and CLEAN-10: the DD receivers, the keep-alive service with its Home-key clean, and the splash. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshSettings() {
        // AppSettings holds the preferences of the first test's application in a static field.
        ReflectionHelpers.setStaticField(AppSettings.class, "prefs", null);
        AppSettings.setStartDate(app);
        // The events list is static, so it is cleared to make each test's indexes start from zero.
        MobclickAgent.events.clear();
    }

    private void broadcast(Intent intent) {
        BootReceiverTest.deliver(app, intent);
    }

    /**
     * Drains the whole started-service or started-activity queue and returns the last intent for
     * the class, or null. The queue is empty afterwards.
     */
    private Intent nextStart(Class<?> component, boolean service) {
        Intent found = null;
        for (Intent i; (i = service ? shadowOf(app).getNextStartedService()
                : shadowOf(app).getNextStartedActivity()) != null; ) {
            // Intents with no component are skipped rather than failing on null.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(component.getName())) {
                found = i;
            }
        }
        return found;
    }

    @Test
    public void wakeBroadcastStartsTheServiceOnceAndReports() {
        broadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Intent started = nextStart(CleanNotifyService.class, true);
        assertEquals("DXD", started.getAction());
        // The first event is the clean report and the second carries the intent's text. Passing
        // the event as the message prints it on failure.
        assertEquals("AUTO_CLEAN", MobclickAgent.events.get(0));
        assertTrue(MobclickAgent.events.get(1), MobclickAgent.events.get(1).startsWith("DDReciver ")
                && MobclickAgent.events.get(1).contains("Value=Intent { act=android.intent.action.USER_PRESENT"));

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, CleanNotifyService.class);
        // Once the shadow activity manager lists the service as running, a second user-present
        // must not start it again.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        broadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertNull(nextStart(CleanNotifyService.class, true));
    }

    @Test
    public void installIsReportedWithLabelAndPackage() {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.example.newapp";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = "com.example.newapp";
        info.applicationInfo.nonLocalizedLabel = "New App";
        shadowOf(app.getPackageManager()).installPackage(info);
        broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.newapp")));
        String install = MobclickAgent.events.get(MobclickAgent.events.size() - 1);
        // The install value holds the label and the package separated by two spaces.
        assertTrue(install, install.startsWith("InstallApp ") && install.contains("Value=New App  com.example.newapp"));
    }

    @Test
    public void eachReceiverShowsTheSplashOncePerDay() {
        Intent[] inputs = {new Intent(Intent.ACTION_BOOT_COMPLETED), new Intent(ConnectivityManager.CONNECTIVITY_ACTION),
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other"))};
        for (Intent input : inputs) {
            // An old start date makes this the day's first start, so each broadcast opens the
            // splash with the expected flags. After setStartDate the same broadcast opens nothing.
            // The action is used as the assertion message so a failure names the input.
            app.getSharedPreferences("nomalSettting", 0).edit().putString("startDate", "2016-01-01").commit();
            broadcast(input);
            Intent splash = nextStart(SplashActivity.class, false);
            assertEquals(input.getAction(), 270532608, splash.getFlags());
            AppSettings.setStartDate(app);
            broadcast(input);
            assertNull(input.getAction(), nextStart(SplashActivity.class, false));
        }
    }

    @Test
    public void splashShowsRecordsTheDayAndClosesAfterOneAndAHalfSeconds() {
        app.getSharedPreferences("nomalSettting", 0).edit().putString("startDate", "2016-01-01").commit();
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ActivityController<SplashActivity> controller =
                Robolectric.buildActivity(SplashActivity.class, nextStart(SplashActivity.class, false)).setup();
        SplashActivity splash = controller.get();
        ViewGroup content = (ViewGroup) splash.findViewById(android.R.id.content);
        // The first child of the content root's first view shows the app name.
        assertEquals(app.getString(R.string.app_name),
                ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
        assertTrue(AppSettings.isStartedToday(app));
        assertTrue(MobclickAgent.events.contains("onResume SplashActivity"));
        // 1400 ms on the looper leaves the splash open; another 100 ms, 1500 in all, finishes it.
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        assertFalse(splash.isFinishing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        controller.pause();
        assertTrue(MobclickAgent.events.contains("onPause SplashActivity"));
    }

    private void waitForToast() throws InterruptedException {
        // Polls up to 300 times at 10 ms, about three seconds, idling the main looper each round
        // so a toast queued there gets shown.
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void homeKeyCleansAfterTenMinutesUpOnceInThreeMinutesWithATopRightToast() throws Exception {
        broadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Creates and starts the service on the intent the receiver produced.
        Robolectric.buildService(CleanNotifyService.class, nextStart(CleanNotifyService.class, true))
                .create().startCommand(0, 1);
        // A Home press right after start, then 600001 ms on the looper, one millisecond past ten
        // minutes of uptime.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLooper.idleMainLooper(600001, TimeUnit.MILLISECONDS);

        // A clean stamped now is within three minutes, so this press must not show a toast.
        AppSettings.setHomeCleanTime(app, System.currentTimeMillis());
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        // A clean 180001 ms ago is just over three minutes, so this press cleans and shows the
        // toast.
        AppSettings.setHomeCleanTime(app, System.currentTimeMillis() - 180001);
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        waitForToast();
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        assertEquals(Gravity.TOP | Gravity.RIGHT, toast.getGravity());
        // The Y offset equals the normal_600dp dimension cast to int.
        assertEquals((int) app.getResources().getDimension(R.dimen.normal_600dp), toast.getYOffset());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        TextView text = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);
        assertEquals("已清理<1MB内存", text.getText().toString());
        assertEquals(0xFFEDEDED, text.getCurrentTextColor());
        // The text carries a left compound drawable.
        assertNotNull(text.getCompoundDrawables()[0]);
        // The press stores a new clean time, which must fall within the last minute.
        assertTrue(AppSettings.getHomeCleanTime(app) > System.currentTimeMillis() - 60000);
    }
}
