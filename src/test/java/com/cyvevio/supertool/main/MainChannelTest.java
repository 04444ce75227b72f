/*
 * Checks the main screen's channel tile. setUp serves one app tagged with channel partner-a
 * through StubServer, fixes the storage and memory gauges and clears cached statics with
 * MainScreenTest's helpers. Each test then stores a channel in AppSettings before building
 * MainActivity, because the tile only fills once the app list for that channel arrives. Clicking
 * the tile downloads the apk and installs it with pm when the package is absent, shows a toast
 * when the download fails, or starts the app when it is installed.
 */
package com.cyvevio.supertool.main;

import static com.cyvevio.supertool.TestSupport.install;
import static com.cyvevio.supertool.TestSupport.read;
import static com.cyvevio.supertool.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyvevio.supertool.MainActivity;
import com.cyvevio.supertool.R;
import com.cyvevio.supertool.common.AppSettings;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stub.StubServer;

/** The channel's recommended app: shown (MAIN-17), opened or downloaded and installed (MAIN-18). */
@RunWith(RobolectricTestRunner.class)
public class MainChannelTest {
    /**
     * Package of the served app; it is also the file name the download is saved under in filesDir.
     */
    static final String PLAYER = "com.example.tvplayer";
    Context app;

    @Before
    public void setUp() {
        StubServer.startForTests();
        app = RuntimeEnvironment.getApplication();
        MainScreenTest.setStorage(20);
        MainScreenTest.setMemory(40);
        MainScreenTest.resetStatics();
        apps("http://api.appstore.example/files/tvplayer-3.2.apk");
    }

    @After
    public void tearDown() {
        StubServer.resetData();
    }

    /**
     * Serves a single entry whose channel is partner-a; apkUrl is a parameter so the failure test
     * can point the download somewhere it cannot succeed.
     */
    static void apps(String apkUrl) {
        StubServer.setData("apps.json", "[{\"pkgName\": \"" + PLAYER + "\", \"fileName\": \"电视播放器\","
                + " \"versionCode\": 32, \"channel\": \"partner-a\", \"apkUrl\": \"" + apkUrl + "\","
                + " \"iconUrl\": \"http://api.appstore.example/files/icon-tvplayer.png\"}]");
    }

    TextView startWithChannel(String channel) {
        // The channel has to be stored before the activity is built, as it decides which entries
        // apply: partner-a matches the served app, partner-b matches none.
        AppSettings.setChannel(app, channel);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity.findViewById(R.id.main_channel_entrance);
    }

    @Test
    public void channelWithAnAppShowsItsNameOverItsIcon() {
        TextView tile = startWithChannel("partner-a");
        // Index 1 of the compound drawables is the top one, so the icon sits above the name; it is
        // set only after the icon download, hence the wait.
        waitFor(() -> tile.getCompoundDrawables()[1] != null);
        assertEquals(View.VISIBLE, tile.getVisibility());
        assertEquals("电视播放器", tile.getText().toString());
        Drawable icon = tile.getCompoundDrawables()[1];
        // The icon is scaled to a square of the normal_160dp dimension.
        int size = app.getResources().getDimensionPixelSize(R.dimen.normal_160dp);
        assertEquals(size, icon.getBounds().width());
        assertEquals(size, icon.getBounds().height());
    }

    @Test
    public void channelWithoutAppsKeepsTheTileHidden() throws Exception {
        TextView tile = startWithChannel("partner-b");
        // About 1.5 s of idling (100 rounds of looper idle plus 15 ms sleep), since waitFor cannot
        // wait for something that must not happen; the tile has to still be GONE after the list
        // has had time to arrive.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(15);
        }
        assertEquals(View.GONE, tile.getVisibility());
    }

    @Test
    public void notInstalledAppIsDownloadedThenInstalled() {
        TextView tile = startWithChannel("partner-a");
        waitFor(() -> tile.getVisibility() == View.VISIBLE);
        // Only log text written after this length counts, so commands logged by earlier starts or
        // tests are ignored.
        int logged = read().length();
        String path = new File(app.getFilesDir(), PLAYER).getPath();
        tile.performClick();
        waitFor(() -> read().substring(logged).contains("pm install -r " + path));
        assertEquals("电视播放器", tile.getText().toString());
        assertTrue(MobclickAgent.events.contains("MAIN_channel"));
        assertTrue(MobclickAgent.events.contains("CHANNEL_ON_LOAD_SUCEESS"));
        // The combined channel event is one string starting with "CHANNEL {" that holds Item and
        // Value pairs, Value being the channel.
        assertTrue(MobclickAgent.events.stream().anyMatch(e -> e.startsWith("CHANNEL {")
                && e.contains("Item=ON_LOAD_SUCEESS") && e.contains("Value=partner-a")));
    }

    @Test
    public void failedDownloadShowsATip() {
        // The apk URL points at a local port the test expects to give no download, which leads to
        // the failure toast.
        apps("http://127.0.0.1:9/tvplayer-3.2.apk");
        TextView tile = startWithChannel("partner-a");
        waitFor(() -> tile.getVisibility() == View.VISIBLE);
        tile.performClick();
        // The toast is the app name followed by a load-failed message.
        waitFor(() -> "电视播放器加载失败，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void installedAppIsOpened() {
        // install() registers the package with a launchable component, returned as the component
        // the click should start.
        ComponentName main = install(PLAYER, "电视播放器");
        TextView tile = startWithChannel("partner-a");
        waitFor(() -> tile.getVisibility() == View.VISIBLE);
        MainActivity activity = (MainActivity) tile.getContext();
        // Clears intents started while the screen came up, so only those caused by the click are
        // inspected.
        shadowOf(activity).clearNextStartedActivities();
        tile.performClick();
        java.util.List<ComponentName> started = new java.util.ArrayList<>();
        // Drains every started intent instead of taking just the next one, so the check does not
        // depend on their order; the failure message lists them all.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent());
        }
        assertTrue(started.toString(), started.contains(main));
    }
}
