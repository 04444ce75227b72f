/*
 * Robolectric tests for AppManagerActivity's system, user and recycle tabs. setUp installs five
 * packages through the shadow package manager, each with a 2048-byte file in a temporary folder as
 * its sourceDir. It also creates /system/app if it is missing, puts a registered .bc archive
 * there, builds the activity and focuses the system tab. Each test clicks a row button, then
 * checks the adapter count and either the root commands in the su log (read through
 * TestSupport.read) or, when SU_REFUSE exists, the activity that was started. tearDown destroys
 * the activity and removes the .bc files, any directories setUp made, and the refusal file.
 */
package com.cyvevio.supertool.appmanager;

import static com.cyvevio.supertool.TestSupport.SU_REFUSE;
import static com.cyvevio.supertool.TestSupport.text;
import static com.cyvevio.supertool.TestSupport.waitFor;
import static com.cyvevio.supertool.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevio.supertool.NoRootTipActivity;
import com.cyvevio.supertool.R;
import com.cyvevio.supertool.common.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;

/** APPS-1..6: the app manager's tabs, rows and buttons, with root commands through the su stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    /** The recycle folder the code scans; made for the test (and removed) when the machine has none. */
    private static final File RECYCLE_DIR = new File("/system/app");
    /**
     * Its archive info is registered in setUp, so the recycle tab lists it as E回收应用.
     */
    private static final File RECYCLED = new File(RECYCLE_DIR, "StoreTestRecycled.apk.bc");
    /**
     * Written only partway through one test, to show that returning to the recycle tab rescans the
     * folder.
     */
    private static final File MOVED = new File(RECYCLE_DIR, "StoreTestMoved.apk.bc");
    @Rule
    public TemporaryFolder apkDir = new TemporaryFolder();
    /**
     * The highest directory on the RECYCLE_DIR path that setUp had to create. It stays null when
     * /system/app already existed, so tearDown then removes no directories.
     */
    private File madeDir;
    private ShadowPackageManager packages;
    private ActivityController<AppManagerActivity> controller;
    private AppManagerActivity activity;

    /**
     * Runs before each test. Packages and files must exist before the activity is built, because
     * the lists are loaded when it starts.
     */
    @Before
    public void setUp() throws Exception {
        packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(info("com.example.sysapp", "A系统应用", ApplicationInfo.FLAG_SYSTEM));
        packages.installPackage(info("com.android.systemui", "B界面", ApplicationInfo.FLAG_SYSTEM));
        packages.installPackage(info("com.android.browser", "Z浏览器", ApplicationInfo.FLAG_SYSTEM));
        packages.installPackage(info("com.example.userapp", "C用户应用", 0));
        packages.installPackage(info("com.example.updated", "D更新应用",
                ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP));
        // Climbs while directories are missing, so madeDir ends as the topmost missing one. For
        // example, with /system present but no /system/app, madeDir is /system/app.
        for (File dir = RECYCLE_DIR; !dir.exists(); dir = dir.getParentFile()) {
            madeDir = dir;
        }
        RECYCLE_DIR.mkdirs();
        write(RECYCLED);
        packages.setPackageArchiveInfo(RECYCLED.getPath(), info("com.example.recycled", "E回收应用", 0));
        // The tab index is a static field, so it is set explicitly before each build rather than
        // relying on whatever an earlier run left.
        AppManagerActivity.currentTab = 0;
        controller = Robolectric.buildActivity(AppManagerActivity.class).setup();
        activity = controller.get();
        showTab(R.id.app_manager_sys_tab);
    }

    @After
    public void tearDown() {
        // The activity is taken through its full lifecycle before the files it listed are deleted.
        controller.pause().stop().destroy();
        RECYCLED.delete();
        MOVED.delete();
        // Deletes from RECYCLE_DIR upward and stops at madeDir's parent. With madeDir = /system,
        // it removes /system/app and then /system, and stops at /.
        for (File dir = RECYCLE_DIR; madeDir != null && !dir.equals(madeDir.getParentFile()); dir = dir.getParentFile()) {
            dir.delete();
        }
        SU_REFUSE.delete();
    }

    /**
     * Writes 2048 zero bytes, which the size column shows as 2.00KB.
     */
    private static void write(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
    }

    private PackageInfo info(String pkg, String label, int flags) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        // A real file path, so the row can show a size and the root commands can name the apk
        // path.
        info.applicationInfo.sourceDir = apkDir.getRoot() + "/" + pkg + ".apk";
        write(new File(info.applicationInfo.sourceDir));
        return info;
    }

    /**
     * Focusing a tab is enough to switch to it. The list is hidden while loading, so the method
     * waits until it is visible before returning the adapter count.
     */
    private int showTab(int tabId) throws Exception {
        activity.findViewById(tabId).requestFocus();
        waitFor(() -> activity.listView.getVisibility() == View.VISIBLE);
        return activity.adapter.getCount();
    }

    private View row(int position) {
        ListView list = activity.listView;
        // Builds a fresh row view for the position with no recycled view, independent of what is
        // on screen.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void tabsListSystemUserAndRecycledApps() throws Exception {
        // Of the four packages flagged as system, the system tab counts two: A系统应用 at row 0 and
        // the browser at row 1.
        assertEquals("2", ((TextView) activity.findViewById(R.id.app_manager_count_tv)).getText().toString());
        assertEquals("网页浏览器，可以删除", text(row(1), R.id.app_manager_app_description));
        View row = row(0);
        assertEquals("A系统应用", text(row, R.id.app_manager_app_name));
        assertEquals("系统应用，谨慎处理", text(row, R.id.app_manager_app_description));
        assertEquals("2.00KB", text(row, R.id.app_manager_app_size));
        assertEquals("卸载", text(row, R.id.app_manager_app_uninstall_bt));
        assertEquals(View.VISIBLE, row.findViewById(R.id.app_manager_app_del_bt).getVisibility());

        // The updated system app D更新应用 appears under the user tab, next to the plain user app.
        assertEquals(2, showTab(R.id.app_manager_user_tab));
        assertEquals("C用户应用", text(row(0), R.id.app_manager_app_name));
        assertEquals("C用户应用", text(row(0), R.id.app_manager_app_description));
        assertEquals("D更新应用", text(row(1), R.id.app_manager_app_name));
        assertEquals(View.GONE, row(0).findViewById(R.id.app_manager_app_del_bt).getVisibility());

        assertEquals(1, showTab(R.id.app_manager_rec_tab));
        assertEquals("E回收应用", text(row(0), R.id.app_manager_app_name));
        assertEquals("恢复", text(row(0), R.id.app_manager_app_uninstall_bt));
        // Pressing up from a recycle row's delete button leads back to the recycle tab.
        assertEquals(R.id.app_manager_rec_tab, row(0).findViewById(R.id.app_manager_app_del_bt).getNextFocusUpId());

        write(MOVED);
        packages.setPackageArchiveInfo(MOVED.getPath(), info("com.example.moved", "F移入应用", 0));
        // Leaving the recycle tab and coming back reloads it, so the newly written archive makes
        // two rows.
        showTab(R.id.app_manager_sys_tab);
        assertEquals(2, showTab(R.id.app_manager_rec_tab));
    }

    @Test
    public void systemAppMovesToRecycleBin() throws Exception {
        String path = apkDir.getRoot() + "/com.example.sysapp.apk";
        // The row leaves the adapter at once, before the root commands appear in the log.
        row(0).findViewById(R.id.app_manager_app_uninstall_bt).performClick();
        assertEquals(1, activity.adapter.getCount());
        // Waits on the plain mv substring, which the busybox mv line also contains. The force-stop
        // line is checked only after this wait.
        waitFor(() -> read().contains("mv -f " + path + " " + path + ".bc"));
        assertTrue(read().contains("am force-stop com.example.sysapp"));
        assertTrue(read().contains("busybox mv -f " + path + " " + path + ".bc"));
    }

    @Test
    public void withoutRootButtonsOpenTheRootTip() throws Exception {
        // With the refusal file present, root is unavailable: the delete button starts
        // NoRootTipActivity and the list keeps both rows.
        assertTrue(SU_REFUSE.createNewFile());
        row(0).findViewById(R.id.app_manager_app_del_bt).performClick();
        Intent tip = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoRootTipActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals(2, activity.adapter.getCount());
    }

    @Test
    public void recycledApkIsRestored() throws Exception {
        showTab(R.id.app_manager_rec_tab);
        row(0).findViewById(R.id.app_manager_app_uninstall_bt).performClick();
        String path = RECYCLED.getPath();
        // Restoring renames the archive back by dropping .bc from its path, and sends no
        // force-stop for the package.
        waitFor(() -> read().contains("mv -f " + path + " " + path.replace(".bc", "")));
        assertFalse(read().contains("am force-stop com.example.recycled"));
        assertEquals(0, activity.adapter.getCount());
    }

    @Test
    public void deleteRemovesApkAndData() throws Exception {
        String path = apkDir.getRoot() + "/com.example.sysapp.apk";
        row(0).findViewById(R.id.app_manager_app_del_bt).performClick();
        // Delete removes both the app's data folder and its apk, and takes the row off the list.
        waitFor(() -> read().contains("busybox rm -rf /data/data/com.example.sysapp/"));
        assertTrue(read().contains("busybox rm -rf " + path));
        assertEquals(1, activity.adapter.getCount());
    }

    @Test
    public void userAppIsUninstalledWithRootElseThroughSystemDialog() throws Exception {
        showTab(R.id.app_manager_user_tab);
        // With root, uninstalling the user app runs pm uninstall and removes its row.
        row(0).findViewById(R.id.app_manager_app_uninstall_bt).performClick();
        waitFor(() -> read().contains("pm uninstall com.example.userapp"));
        assertEquals(1, activity.adapter.getCount());

        // Without root, the next row (now com.example.updated at position 0) is handed to the
        // system uninstall screen. That ACTION_DELETE intent is started from the application
        // context, not the activity, and the row is still removed.
        assertTrue(SU_REFUSE.createNewFile());
        row(0).findViewById(R.id.app_manager_app_uninstall_bt).performClick();
        Intent delete = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.updated", delete.getDataString());
        assertEquals(0, activity.adapter.getCount());
    }

    @Test
    public void focusFrameShowsOnTabsOnly() {
        // The same ACTION_UP event is passed with both key codes; only the focused view decides
        // whether the frame shows.
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Robolectric's Activity.getCurrentFocus answers what the test sets, not the window's focus
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.app_manager_sys_tab));
        activity.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, up);
        // The focus frame is a shared static view in AppUtils. It is shown while a tab has focus
        // and hidden once the list layout does.
        assertEquals(View.VISIBLE, AppUtils.trackView.getVisibility());
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.app_manager_list_layout));
        activity.onKeyUp(KeyEvent.KEYCODE_DPAD_DOWN, up);
        assertEquals(View.GONE, AppUtils.trackView.getVisibility());
    }
}
