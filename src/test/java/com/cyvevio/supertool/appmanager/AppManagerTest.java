package com.cyvevio.supertool.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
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
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** APPS-1..6: the app manager's tabs, rows and buttons, with root commands through the su stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    /** The recycle folder the code scans; made for the test when the machine has none. */
    private static final File RECYCLE_DIR = new File("/system/app");
    private static final File RECYCLED = new File(RECYCLE_DIR, "StoreTestRecycled.apk.bc");
    private static final File MOVED = new File(RECYCLE_DIR, "StoreTestMoved.apk.bc");
    private File madeDir;
    private File apkDir;
    @Rule
    public TemporaryFolder temporary = new TemporaryFolder();
    private ActivityController<AppManagerActivity> controller;
    private AppManagerActivity activity;
    private ShadowPackageManager packages;

    @Before
    public void setUp() throws Exception {
        apkDir = temporary.getRoot();
        packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        install("com.example.sysapp", "A系统应用", ApplicationInfo.FLAG_SYSTEM);
        install("com.android.systemui", "B界面", ApplicationInfo.FLAG_SYSTEM);
        install("com.example.userapp", "C用户应用", 0);
        install("com.example.updated", "D更新应用", ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
        for (File dir = RECYCLE_DIR; !dir.exists(); dir = dir.getParentFile()) {
            madeDir = dir;
        }
        RECYCLE_DIR.mkdirs();
        write(RECYCLED);
        PackageInfo archive = info("com.example.recycled", "E回收应用", 0);
        packages.setPackageArchiveInfo(RECYCLED.getPath(), archive);
        AppManagerActivity.currentTab = 0;
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        RECYCLED.delete();
        MOVED.delete();
        for (File dir = RECYCLE_DIR; madeDir != null && dir != null && !dir.equals(madeDir.getParentFile()); dir = dir.getParentFile()) {
            dir.delete();
        }
        new File(System.getenv("SU_REFUSE")).delete();
    }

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
        File apk = new File(apkDir, pkg + ".apk");
        write(apk);
        info.applicationInfo.sourceDir = apk.getPath();
        return info;
    }

    private void install(String pkg, String label, int flags) throws Exception {
        packages.installPackage(info(pkg, label, flags));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static String suLog() {
        try {
            return new String(Files.readAllBytes(new File(System.getenv("SU_LOG")).toPath()), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private void open() {
        controller = Robolectric.buildActivity(AppManagerActivity.class).setup();
        activity = controller.get();
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        showTab(R.id.app_manager_sys_tab);
    }

    private ListAdapter showTab(int tabId) {
        activity.findViewById(tabId).requestFocus();
        ListView list = activity.findViewById(R.id.app_manager_list_layout);
        try {
            await(() -> list.getVisibility() == View.VISIBLE);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return list.getAdapter();
    }

    private View row(int position) {
        ListView list = activity.findViewById(R.id.app_manager_list_layout);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsListSystemUserAndRecycledApps() throws Exception {
        open();
        ListAdapter adapter;
        assertEquals("1", ((TextView) activity.findViewById(R.id.app_manager_count_tv)).getText().toString());
        View row = row(0);
        assertEquals("A系统应用", text(row, R.id.app_manager_app_name));
        assertEquals("系统应用，谨慎处理", text(row, R.id.app_manager_app_description));
        assertEquals("2.00KB", text(row, R.id.app_manager_app_size));
        assertEquals("卸载", text(row, R.id.app_manager_app_uninstall_bt));
        assertEquals(View.VISIBLE, row.findViewById(R.id.app_manager_app_del_bt).getVisibility());

        adapter = showTab(R.id.app_manager_user_tab);
        assertEquals(2, adapter.getCount());
        assertEquals("C用户应用", text(row(0), R.id.app_manager_app_name));
        assertEquals("C用户应用", text(row(0), R.id.app_manager_app_description));
        assertEquals("D更新应用", text(row(1), R.id.app_manager_app_name));
        assertEquals(View.GONE, row(0).findViewById(R.id.app_manager_app_del_bt).getVisibility());

        adapter = showTab(R.id.app_manager_rec_tab);
        assertEquals(1, adapter.getCount());
        assertEquals("E回收应用", text(row(0), R.id.app_manager_app_name));
        assertEquals("恢复", text(row(0), R.id.app_manager_app_uninstall_bt));
        assertEquals(R.id.app_manager_rec_tab, row(0).findViewById(R.id.app_manager_app_del_bt).getNextFocusUpId());

        write(MOVED);
        packages.setPackageArchiveInfo(MOVED.getPath(), info("com.example.moved", "F移入应用", 0));
        showTab(R.id.app_manager_sys_tab);
        assertEquals(2, showTab(R.id.app_manager_rec_tab).getCount());
    }

    @Test
    public void systemAppMovesToRecycleBin() throws Exception {
        open();
        String path = apkDir + "/com.example.sysapp.apk";
        row(0).findViewById(R.id.app_manager_app_uninstall_bt).performClick();
        assertEquals(0, activity.adapter.getCount());
        await(() -> suLog().contains("mv -f " + path + " " + path + ".bc"));
        assertTrue(suLog().contains("am force-stop com.example.sysapp"));
        assertTrue(suLog().contains("busybox mv -f " + path + " " + path + ".bc"));
    }

    @Test
    public void withoutRootButtonsOpenTheRootTip() throws Exception {
        open();
        assertTrue(new File(System.getenv("SU_REFUSE")).createNewFile());
        row(0).findViewById(R.id.app_manager_app_del_bt).performClick();
        Intent tip = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoRootTipActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals(1, activity.adapter.getCount());
    }

    @Test
    public void recycledApkIsRestored() throws Exception {
        open();
        showTab(R.id.app_manager_rec_tab);
        row(0).findViewById(R.id.app_manager_app_uninstall_bt).performClick();
        String path = RECYCLED.getPath();
        await(() -> suLog().contains("mv -f " + path + " " + path.replace(".bc", "")));
        assertFalse(suLog().contains("am force-stop com.example.recycled"));
        assertEquals(0, activity.adapter.getCount());
    }

    @Test
    public void deleteRemovesApkAndData() throws Exception {
        open();
        String path = apkDir + "/com.example.sysapp.apk";
        row(0).findViewById(R.id.app_manager_app_del_bt).performClick();
        await(() -> suLog().contains("busybox rm -rf /data/data/com.example.sysapp/"));
        assertTrue(suLog().contains("busybox rm -rf " + path));
        assertEquals(0, activity.adapter.getCount());
    }

    @Test
    public void userAppIsUninstalledWithRootElseThroughSystemDialog() throws Exception {
        open();
        showTab(R.id.app_manager_user_tab);
        row(0).findViewById(R.id.app_manager_app_uninstall_bt).performClick();
        await(() -> suLog().contains("pm uninstall com.example.userapp"));
        assertEquals(1, activity.adapter.getCount());

        assertTrue(new File(System.getenv("SU_REFUSE")).createNewFile());
        row(0).findViewById(R.id.app_manager_app_uninstall_bt).performClick();
        Intent delete = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.updated", delete.getDataString());
        assertEquals(0, activity.adapter.getCount());
    }

    @Test
    public void focusFrameShowsOnTabsOnly() {
        open();
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Robolectric's Activity.getCurrentFocus answers what the test sets, not the window's focus
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.app_manager_sys_tab));
        activity.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, up);
        assertEquals(View.VISIBLE, AppUtils.trackView.getVisibility());
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.app_manager_list_layout));
        activity.onKeyUp(KeyEvent.KEYCODE_DPAD_DOWN, up);
        assertEquals(View.GONE, AppUtils.trackView.getVisibility());
    }
}
