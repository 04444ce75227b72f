/*
 * Robolectric tests for PackageInstaller, the screen that handles ACTION_VIEW on an apk. setUp
 * writes a 3072-byte temporary file, registers archive info for it (label 播放器, version 2.5), sets
 * the device model, and makes /data/local/tmp when it is missing. The install flow is checked
 * through the install button's label and clickability, the su log commands on
 * /data/local/tmp/temp.apk, and a package_changed broadcast that turns the button into 打开. Further
 * tests cover a refused su and a device model that closes the screen.
 */
package com.cyvevio.supertool.appmanager;

import static com.cyvevio.supertool.TestSupport.SU_REFUSE;
import static com.cyvevio.supertool.TestSupport.install;
import static com.cyvevio.supertool.TestSupport.waitFor;
import static com.cyvevio.supertool.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.cyvevio.supertool.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;

/** APPS-7: an .apk opened with the app's own installer screen. */
@RunWith(RobolectricTestRunner.class)
public class PackageInstallerTest {
    /** The install copies the package here first; made for the test (and removed) when the machine has none. */
    private static final File TMP_DIR = new File("/data/local/tmp");
    /**
     * The topmost directory of /data/local/tmp that setUp created, or null if it all existed, so
     * tearDown removes only what the test made.
     */
    private File madeDir;
    private File apk;
    private ShadowPackageManager packages;

    @Before
    public void setUp() throws Exception {
        // 3072 zero bytes, shown on the screen as 应用大小：3.00KB.
        apk = File.createTempFile("player", ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[3072]);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.player";
        info.versionName = "2.5";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.player";
        info.applicationInfo.nonLocalizedLabel = "播放器";
        packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.setPackageArchiveInfo(apk.getPath(), info);
        // The screen stays open for this model. otherModelsCloseTheScreen shows that a different
        // model finishes it at once.
        ShadowBuild.setModel("rtd299x_tv030");
        // Climbs while directories are missing, leaving madeDir as the highest one that setUp is
        // about to create.
        for (File dir = TMP_DIR; !dir.exists(); dir = dir.getParentFile()) {
            madeDir = dir;
        }
        TMP_DIR.mkdirs();
    }

    @After
    public void tearDown() {
        apk.delete();
        SU_REFUSE.delete();
        // The copy the install makes in the temporary folder, removed along with the directories
        // created for it.
        new File(TMP_DIR, "temp.apk").delete();
        // Deletes upward from TMP_DIR until the parent of madeDir. The loop does nothing when
        // madeDir is null.
        for (File dir = TMP_DIR; madeDir != null && !dir.equals(madeDir.getParentFile()); dir = dir.getParentFile()) {
            dir.delete();
        }
    }

    private Intent viewApk() {
        return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
    }

    @Test
    public void apkIsShownInstalledThenOpened() throws Exception {
        Intent view = viewApk();
        // Resolving the intent first shows that the manifest routes apk viewing to
        // PackageInstaller. The resolved component is then used to launch it.
        ComponentName handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0)
                .activityInfo.getComponentName();
        assertEquals(PackageInstaller.class.getName(), handler.getClassName());
        PackageInstaller installer = Robolectric.buildActivity(PackageInstaller.class, view.setComponent(handler)).setup().get();
        assertEquals("播放器", ((TextView) installer.findViewById(R.id.app_name)).getText().toString());
        assertEquals("版本：2.5", ((TextView) installer.findViewById(R.id.app_version)).getText().toString());
        assertEquals("应用大小：3.00KB", ((TextView) installer.findViewById(R.id.app_size)).getText().toString());

        Button install = installer.findViewById(R.id.install_bt);
        install.performClick();
        // The click relabels and disables the button synchronously, before any root command runs.
        assertEquals("安装中...", install.getText().toString());
        assertFalse(install.isClickable());
        // The button becomes clickable again once the su commands finish, but keeps the 安装中...
        // label until the package is seen as installed.
        waitFor(install::isClickable);
        assertEquals("安装中...", install.getText().toString());
        assertTrue(read().contains("pm install -r /data/local/tmp/temp.apk"));
        assertTrue(read().contains("chmod   644  /data/local/tmp/temp.apk"));

        ComponentName main = install("com.example.player", "Player");
        // The install is confirmed only by this broadcast after the package is registered; idling
        // the main looper delivers it.
        installer.sendBroadcast(new Intent("com.cyvevio.apphelp.package_changed"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("打开", install.getText().toString());
        install.performClick();
        // Once installed, a click launches the app's launcher activity and finishes the installer.
        assertEquals(main, shadowOf(installer).getNextStartedActivity().getComponent());
        assertTrue(installer.isFinishing());
    }

    @Test
    public void withoutRootInstallFails() throws Exception {
        // With su refused, the button is re-enabled with 安装失败 and the screen stays open.
        assertTrue(SU_REFUSE.createNewFile());
        PackageInstaller installer = Robolectric.buildActivity(PackageInstaller.class, viewApk()).setup().get();
        Button install = installer.findViewById(R.id.install_bt);
        install.performClick();
        waitFor(install::isClickable);
        assertEquals("安装失败", install.getText().toString());
        assertFalse(installer.isFinishing());
    }

    @Test
    public void otherModelsCloseTheScreen() {
        // Overrides the model set in setUp before the screen is built.
        ShadowBuild.setModel("KONKA_LED");
        PackageInstaller installer = Robolectric.buildActivity(PackageInstaller.class, viewApk()).setup().get();
        assertTrue(installer.isFinishing());
    }
}
