/*
 * Covers the app's self-update. On start MainActivity asks StubServer for apps.json and, by the
 * versionCode and installType of the entry for its own package, downloads the apk into filesDir
 * and either installs it with pm or opens UpdateActivity. Tests needing a specific answer call
 * setData before building the activity, since the request goes out during setup. UpdateActivity is
 * then opened directly with the same extras to test its buttons, with su allowed and refused.
 */
package com.cyvevio.supertool.main;

import static com.cyvevio.supertool.TestSupport.SU_REFUSE;
import static com.cyvevio.supertool.TestSupport.read;
import static com.cyvevio.supertool.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.cyvevio.supertool.MainActivity;
import com.cyvevio.supertool.R;
import com.cyvevio.supertool.UpdateActivity;
import com.cyvevio.supertool.data.JsonCallback;
import com.cyvevio.supertool.data.bean.AppStoreAppInfo;
import com.cyvevio.supertool.data.bean.DDResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

/** Self-update (MAIN-15) against the stand-in server, and the update dialog (MAIN-16). */
@RunWith(RobolectricTestRunner.class)
public class MainUpdateTest {
    Context app;
    /**
     * The download target in filesDir, named after the app's own package.
     */
    File apk;

    @Before
    public void setUp() {
        StubServer.startForTests();
        app = RuntimeEnvironment.getApplication();
        apk = new File(app.getFilesDir(), "com.cyvevio.supertool");
        MainScreenTest.setStorage(20);
        MainScreenTest.setMemory(40);
        MainScreenTest.resetStatics();
    }

    @After
    public void tearDown() {
        StubServer.resetData();
        SU_REFUSE.delete();
    }

    /**
     * Builds one entry for this app offering version 1.1; the tests show versionCode 1 counts as
     * no newer build and 2 as newer, and installType 0 installs without asking.
     */
    static String update(int versionCode, int installType) {
        return "[{\"pkgName\": \"com.cyvevio.supertool\", \"fileName\": \"超级工具\", \"version\": \"1.1\","
                + " \"versionCode\": " + versionCode + ", \"versionInfo\": \"修复已知问题\", \"installType\": "
                + installType + ", \"apkUrl\": \"http://api.firmware-hub.example/files/supertool-1.1.apk\"}]";
    }

    @Test
    public void newerBuildIsDownloadedThenTheUpdateDialogOpens() {
        // No setData here: the server's default apps.json already offers 1.1, and the dialog opens
        // only once the apk has been downloaded.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // peek leaves the intent queued, so the getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1.1", intent.getStringExtra("version"));
        assertEquals("修复已知问题", intent.getStringExtra("versionIntroduce"));
        assertEquals(apk.getPath(), intent.getStringExtra("path"));
        assertTrue(apk.length() > 0);
    }

    @Test
    public void installTypeZeroInstallsTheDownloadWithoutPrompt() throws Exception {
        StubServer.setData("apps.json", update(2, 0));
        int logged = read().length();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> read().substring(logged).contains("pm install -r " + apk.getPath()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // pm may read the APK, no other app may change it or this app's other files.
        assertFalse(read().substring(logged).contains("777 /data/data/com.cyvevio.supertool"));
        assertEquals("rw-r--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(apk.toPath())));
    }

    @Test
    public void noNewerBuildShowsNothing() throws Exception {
        StubServer.setData("apps.json", update(1, 1));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // About 1.5 s of idling, long enough for the answer to arrive, since waitFor cannot wait
        // for nothing happening.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(15);
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Without a newer build nothing is downloaded either.
        assertFalse(apk.exists());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void emptyUpdateListOpensNothing() throws Exception {
        // The served entry is not newer, so the request made during setup opens nothing and only
        // the callback fed below can start something.
        StubServer.setData("apps.json", update(1, 1));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // AppInfoCallback is built by reflection with the activity as its constructor argument and
        // made accessible.
        Constructor<?> callback = Class.forName("com.cyvevio.supertool.AppInfoCallback")
                .getDeclaredConstructor(MainActivity.class);
        callback.setAccessible(true);
        DDResponse<List<AppStoreAppInfo>> response = new DDResponse<>();
        response.data = new ArrayList<>();
        ((JsonCallback<DDResponse<List<AppStoreAppInfo>>>) callback.newInstance(activity)).onSuccess(response, null, null);
        // Idling runs anything the callback posted before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    UpdateActivity openDialog() {
        Intent intent = new Intent(app, UpdateActivity.class).putExtra("version", "1.1")
                .putExtra("versionIntroduce", "修复已知问题").putExtra("path", apk.getPath());
        return Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
    }

    @Test
    public void updateDialogShowsVersionsInstallsWithRootAndCloses() {
        UpdateActivity activity = openDialog();
        // The version line is the installed version name, an arrow, then the version extra.
        assertEquals("1.0->1.1", ((TextView) activity.findViewById(R.id.update_version_tv)).getText().toString());
        assertEquals("修复已知问题", ((TextView) activity.findViewById(R.id.update_detail_tv)).getText().toString());
        int logged = read().length();
        activity.findViewById(R.id.updatedialog_yes).performClick();
        waitFor(() -> read().substring(logged).contains("pm install -r " + apk.getPath()));
        // Confirming installs but leaves the dialog open; only the no button closes it.
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.updatedialog_no).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateWithoutRootOpensTheSystemInstaller() throws Exception {
        // With this file present su refuses, so the install cannot use root.
        assertTrue(SU_REFUSE.createNewFile());
        UpdateActivity activity = openDialog();
        int logged = read().length();
        activity.findViewById(R.id.updatedialog_yes).performClick();
        // The installer intent is started on the application, so it is read from the application's
        // shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(apk), intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The log length is unchanged, so no shell command ran when root was refused.
        assertEquals(logged, read().length());
    }
}
