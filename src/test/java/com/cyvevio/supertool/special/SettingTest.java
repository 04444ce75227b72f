/*
 * Checks the settings activity's three switch buttons against AppSettings: each click flips a
 * stored flag and swaps the button's background between the allow and forbidden drawables. The
 * background is identified by the resource id Robolectric recorded when it created the drawable.
 * The autostart switch is also checked end to end. While it is on, BootCompletedReceiver handling
 * a package-added broadcast writes a su command that disables the new package's boot receiver, and
 * that command is read back from the file named by the SU_LOG environment variable. A last test
 * checks that the update button starts nothing and leaves the activity open.
 */
package com.cyvevio.supertool.special;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Button;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.SettingActivity;
import com.cyvevio.supertool.background.BootCompletedReceiver;
import com.cyvevio.supertool.common.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

/** Settings screen: three switches with their art and readers, and the inert update button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SettingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static int art(Button b) {
        // Compares the resource id the background was created from, as Robolectric's shadow
        // recorded it, rather than comparing drawable objects.
        return shadowOf(b.getBackground()).getCreatedFromResId();
    }

    private static int art(boolean on) {
        // Gives the expected art for a flag: allow when true, forbidden otherwise. The autostart
        // button follows isAutoForbidden itself.
        return on ? R.drawable.av_widget_switch_allow : R.drawable.av_widget_switch_fobidden;
    }

    private String suLogAfterPackageAdded() throws Exception {
        // SU_LOG must be set, because getenv returns null otherwise and new File(null) throws
        // NullPointerException.
        File log = new File(System.getenv("SU_LOG"));
        // Deleting first means any file present after the wait can only come from this broadcast.
        log.delete();
        new BootCompletedReceiver().onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.newapp")));
        // Polls up to 20 times at 100 ms each, two seconds in all, because the log may appear
        // after onReceive returns.
        for (int wait = 0; wait < 20 && !log.exists(); wait++) {
            Thread.sleep(100);
        }
        // If no log appears within the wait, the result is an empty string, which contains no
        // command.
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
    }

    @Test
    public void switchesFlipTheirSettingsArtAndReaders() throws Exception {
        ResolveInfo receiver = new ResolveInfo();
        receiver.activityInfo = new ActivityInfo();
        receiver.activityInfo.packageName = "com.example.newapp";
        receiver.activityInfo.name = "com.example.newapp.BootReceiver";
        // Registers a BOOT_COMPLETED receiver for com.example.newapp so the package manager
        // reports one receiver to disable.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_BOOT_COMPLETED), receiver);

        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Button autostart = (Button) a.findViewById(R.id.setting_autostart_btn);
        Button homeClean = (Button) a.findViewById(R.id.setting_auto_home_clean_btn);
        Button adb = (Button) a.findViewById(R.id.setting_use_adb_btn);
        // The starting states are read rather than assumed, so the test holds whatever the stored
        // settings are.
        boolean forbid = AppSettings.isAutoForbidden(app);
        boolean clean = AppSettings.isAutoHomeClean(app);
        boolean useAdb = AppSettings.isUseAdb(app);
        assertEquals(art(forbid), art(autostart));
        assertEquals(art(clean), art(homeClean));
        assertEquals(art(useAdb), art(adb));

        // Two rounds flip every switch both ways and leave the settings as they were found.
        for (int round = 0; round < 2; round++) {
            autostart.performClick();
            homeClean.performClick();
            adb.performClick();
            forbid = !forbid;
            clean = !clean;
            useAdb = !useAdb;
            assertEquals(forbid, AppSettings.isAutoForbidden(app));
            assertEquals(clean, AppSettings.isAutoHomeClean(app));
            assertEquals(useAdb, AppSettings.isUseAdb(app));
            assertEquals(art(forbid), art(autostart));
            assertEquals(art(clean), art(homeClean));
            assertEquals(art(useAdb), art(adb));
            // A new package's boot receivers are disabled (through su) only while the switch is on.
            assertEquals(forbid, suLogAfterPackageAdded()
                    .contains("pm disable 'com.example.newapp/com.example.newapp.BootReceiver'"));
        }
    }

    @Test
    public void updateButtonDoesNothing() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Clearing first keeps any activity started during setup from being counted as the update
        // button's.
        shadowOf(app).clearNextStartedActivities();
        a.findViewById(R.id.setting_update_btn).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }
}
