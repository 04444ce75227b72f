/*
 * Drives the beautify menu, the dock-picking screen and the older beautify screen under
 * Robolectric. It checks which entries show for the device model and installed packages, which
 * activity each click starts, and which root shell commands are logged. Each test starts from
 * TestSupport.reset() and a nulled static prefs field on AppSettings, so model, installs, log and
 * saved settings do not carry over. Root is refused by creating the SU_REFUSE file and allowed
 * again by deleting it. Outcomes are read from the su log, toasts and started intents.
 */
package com.cyvevio.supertool.beautify;

import static com.cyvevio.supertool.TestSupport.SU_REFUSE;
import static com.cyvevio.supertool.TestSupport.install;
import static com.cyvevio.supertool.TestSupport.started;
import static com.cyvevio.supertool.TestSupport.click;
import static com.cyvevio.supertool.TestSupport.suLog;
import static com.cyvevio.supertool.TestSupport.text;
import static com.cyvevio.supertool.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.GridView;

import com.cyvevio.supertool.NoRootTipActivity;
import com.cyvevio.supertool.R;
import com.cyvevio.supertool.TestSupport;
import com.cyvevio.supertool.common.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

/** BEAUTY-1, 2, 10 and 11: the beautify menus, the metro lock and the ios7 dock. */
@RunWith(RobolectricTestRunner.class)
public class BeautifyMenuTest {
    /**
     * The application whose saved lock state is read through AppSettings once the lock entry has
     * been clicked.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Nulls the static prefs field on AppSettings by reflection, so preferences cached while
        // an earlier test ran are not reused here.
        ReflectionHelpers.setStaticField(AppSettings.class, "prefs", null);
    }

    @After
    public void tearDown() throws Exception {
        // Resets again after each test, as a test may leave the refuse file, USB files or installs
        // behind.
        TestSupport.reset();
    }

    @Test
    public void menuShowsTheEntriesThatFitTheTvAndOpensTheirScreens() {
        // With the default model and no launcher packages installed, the boot entry shows one
        // label and both the dock and lock entries stay gone.
        BeautifyActivity menu = Robolectric.buildActivity(BeautifyActivity.class).setup().get();
        assertEquals("开机画面", text(menu, R.id.beautify_item_boot));
        assertEquals(View.GONE, menu.findViewById(R.id.beautify_item_dock).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.beautify_item_lock).getVisibility());
        Class<?>[] screens = {FontChangeActivity.class, ChangeBootActivity.class, ChangeBgActivity.class, ChangeDockIconActivity.class};
        // Relies on the four item ids being consecutive from beautify_item_font, in the order of
        // screens. performClick still fires on the gone dock entry, so clicking font + i must
        // start screens[i] for all four.
        for (int i = 0; i < screens.length; i++) {
            menu.findViewById(R.id.beautify_item_font + i).performClick();
            assertEquals(screens[i].getName(), started(menu));
        }

        // A model string of this form plus both launcher packages switches the boot label to the
        // video one and shows the dock and lock entries. A fresh activity is built so that its
        // setup sees the new model and installs.
        ShadowBuild.setModel("KKTV_K43");
        install("com.konka.ios7launcher", "IOS7");
        install("com.konka.metrolauncher", "Metro");
        BeautifyActivity kktv = Robolectric.buildActivity(BeautifyActivity.class).setup().get();
        assertEquals("开机视频", text(kktv, R.id.beautify_item_boot));
        assertEquals(View.VISIBLE, kktv.findViewById(R.id.beautify_item_dock).getVisibility());
        assertEquals(View.VISIBLE, kktv.findViewById(R.id.beautify_item_lock).getVisibility());
    }

    @Test
    public void metroLockNeedsRootThenOpensTheIniAndKeepsTheStateWhenItCannotBeRead() throws Exception {
        install("com.konka.metrolauncher", "Metro");
        BeautifyActivity menu = Robolectric.buildActivity(BeautifyActivity.class).setup().get();
        // With root refused, the lock click only opens the no-root tip screen.
        SU_REFUSE.createNewFile();
        click(menu, R.id.beautify_item_lock);
        assertEquals(NoRootTipActivity.class.getName(), started(menu));

        SU_REFUSE.delete();
        click(menu, R.id.beautify_item_lock);
        // With root allowed, no activity starts. Instead the launcher ini is made readable by
        // chmod 644 under a read-write /system mount.
        assertNull(started(menu));
        String log = suLog("busybox chmod 644 /system/etc/workspace_metro.ini");
        assertTrue(log.contains("mount -o remount rw /system\n"));
        // The ini is read back in Java: it is not on this machine, so nothing is copied and
        // /system is mounted read-only again.
        assertTrue(suLog("mount -o remount ro /system\n").endsWith("mount -o remount ro /system\n"));
        // Gives the background read time to finish before checking that nothing logged names
        // temp.ini.
        Thread.sleep(300);
        assertFalse(TestSupport.read().contains("temp.ini"));
        // The ini could not be read, so a failure toast shows and isDesktopLockState still reports
        // true.
        assertEquals("Metro桌面图标解锁失败", toast());
        assertTrue(AppSettings.isDesktopLockState(app));
    }

    @Test
    public void dockPicksUpToFiveAppsAndBackWritesTheLauncherIni() throws Exception {
        // Installs six apps so that a pick beyond the limit of five can be tried.
        for (int i = 1; i <= 6; i++) {
            install("com.demo.app" + i, "App " + i);
        }
        ChangeDockIconActivity dock = Robolectric.buildActivity(ChangeDockIconActivity.class).setup().get();
        GridLayout grid = (GridLayout) dock.findViewById(R.id.beautify_app_list_container);
        // Cell 0 carries its own fixed label ahead of the installed apps, and it counts as one of
        // the five picks below.
        assertEquals("电视", text(grid.getChildAt(0), R.id.item_tv_1));
        // Picks cells 0 to 4, which reaches the limit, so the tip switches to the press-back text.
        for (int i = 0; i < 5; i++) {
            grid.getChildAt(i).performClick();
        }
        assertEquals("按返回键完成修改", text(dock, R.id.beautify_change_dock_tips));
        // A sixth pick is refused with a toast. Deselecting cell 1 then hides its check mark and
        // frees one slot, which cell 5 takes.
        grid.getChildAt(5).performClick();
        assertEquals("最多选择5个", toast());
        grid.getChildAt(1).performClick();
        assertEquals(View.INVISIBLE, grid.getChildAt(1).findViewById(R.id.item_select_iv).getVisibility());
        assertEquals("还可以选择1个", text(dock, R.id.beautify_change_dock_tips));
        grid.getChildAt(5).performClick();
        assertEquals(View.VISIBLE, grid.getChildAt(5).findViewById(R.id.item_select_iv).getVisibility());

        // The first back press is consumed: it writes the picks into the launcher ini between a
        // read-write mount and a read-only remount, and the screen stays open. Only the second
        // back press finishes it.
        assertTrue(dock.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(suLog("busybox chmod 644 /system/etc/workspace_ios7.ini").contains("mount -o remount rw /system\n"));
        assertTrue(suLog("mount -o remount ro /system\n").endsWith("mount -o remount ro /system\n"));
        assertFalse(dock.isFinishing());
        dock.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dock.isFinishing());
    }

    @Test
    public void oldScreenImportsTheBootPictureOrAnimationAndPicksDockApps() throws Exception {
        // With one launcher package and one app installed, the older screen hides its desktop and
        // background entries.
        install("com.konka.ios7launcher", "IOS7");
        install("com.demo.app1", "App 1");
        com.cyvevio.supertool.BeautifyActivity old = Robolectric.buildActivity(com.cyvevio.supertool.BeautifyActivity.class).setup().get();
        assertEquals(View.GONE, old.findViewById(R.id.beautify_desktop_tv).getVisibility());
        assertEquals(View.GONE, old.findViewById(R.id.beautify_change_bg_tv).getVisibility());

        // The boot entry opens a tip dialog. Choosing the animation option with no zip on the
        // drive closes the dialog and toasts the missing file.
        click(old, R.id.beautify_boot_tv);
        AlertDialog tip = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(old.getString(R.string.fun_tip_logo), text(tip, R.id.fun_tip_tv));
        click(tip, R.id.bootanimation);
        assertFalse(tip.isShowing());
        assertEquals("在U盘里边找不到bootanimation.zip文件", toast());

        TestSupport.usbFile("logo.png", new byte[] {1, 2, 3});
        // The su stand-in only logs its cp of the logo into part1: the test does that copy.
        File part1 = new File(old.getFilesDir(), "bootanimation/part1");
        part1.mkdirs();
        Files.write(new File(part1, "logo.png").toPath(), new byte[] {1, 2, 3});
        // Confirming the tip packs part1 into bootanimation.zip under the files dir and copies it
        // under a read-write mount. The zip must then hold desc.txt and the three-byte logo.
        click(old, R.id.beautify_boot_tv);
        click(ShadowAlertDialog.getLatestAlertDialog(), R.id.fun_tip_bt);
        String log = suLog("chmod 777 /system/media/bootanimation.zip");
        assertTrue(log.contains("cp -f '" + TestSupport.USB + "/logo.png' " + old.getFilesDir() + "/bootanimation/part1/\n"));
        assertTrue(log.contains("mount -o remount rw /system\n"));
        assertEquals("你太厉害了，替换成功了！", toast());
        try (ZipFile zip = new ZipFile(new File(old.getFilesDir(), "bootanimation.zip"))) {
            assertNotNull(zip.getEntry("desc.txt"));
            assertEquals(3, zip.getEntry("part1/logo.png").getSize());
        }

        // Each round reopens the picker at four free slots, so round 0's picks are not kept. Each
        // pick removes that app from the grid: round 0 picks twice, leaving count - 2 and two
        // slots, and round 1 picks once, leaving count - 1 and three slots.
        for (int round = 0; round < 2; round++) {
            click(old, R.id.beautify_ios_dock_tv);
            AlertDialog pick = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("还可选择4个", text(pick, R.id.dock_app_selcet_count));
            GridView apps = (GridView) pick.findViewById(R.id.boot_app_list_gv);
            int count = apps.getAdapter().getCount();
            for (int i = 0; i < 2 - round; i++) {
                apps.performItemClick(null, 0, 0);
            }
            assertEquals(count - 2 + round, apps.getAdapter().getCount());
            assertEquals("还可选择" + (2 + round) + "个", text(pick, R.id.dock_app_selcet_count));
            // Empties the su log so that the ini write done on dismiss is checked for this round
            // alone.
            TestSupport.SU_LOG.delete();
            pick.dismiss();
            assertTrue(suLog("mount -o remount ro /system\n").contains("busybox chmod 644 /system/etc/workspace_ios7.ini"));
        }
    }
}
