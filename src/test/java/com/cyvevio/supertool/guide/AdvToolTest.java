/*
 * Opens the advanced tools menu before each test and taps its tiles through click(), which returns
 * whatever ShadowToast reports as the latest toast text just after the tap. Tiles that run su
 * commands are checked by polling the su log with read() and waitFor, and tiles that open screens
 * are checked by the activity recorded as started. Creating SU_REFUSE makes su refuse, which turns
 * the root tiles to their error toasts, and MobclickAgent.events collects the analytics events the
 * taps send.
 */
package com.cyvevio.supertool.guide;

import static com.cyvevio.supertool.TestSupport.SU_REFUSE;
import static com.cyvevio.supertool.TestSupport.read;
import static com.cyvevio.supertool.TestSupport.started;
import static com.cyvevio.supertool.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.cyvevio.supertool.AboutActivity;
import com.cyvevio.supertool.AdvToolActivity;
import com.cyvevio.supertool.MainActivity;
import com.cyvevio.supertool.R;
import com.cyvevio.supertool.SettingActivity;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Advanced-tools menu (ADV-1..9): its eight tiles, the su commands they send, the about screen. */
@RunWith(RobolectricTestRunner.class)
public class AdvToolTest extends GuideTestBase {
    private AdvToolActivity menu;

    @Before
    public void openMenu() {
        menu = Robolectric.buildActivity(AdvToolActivity.class).setup().get();
    }

    private String click(int tile) throws Exception {
        newToast();
        menu.findViewById(tile).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void mainTileOpensTheMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.super_tool_tv).performClick();
        assertEquals(AdvToolActivity.class.getName(), started(main));
    }

    @Test
    public void rootCheckTellsWhetherSuAnswers() throws Exception {
        // The root check answers at once with a toast, first while su answers and then once it
        // refuses.
        assertEquals("本机已经获得ROOT权限！", click(R.id.fun_one_key_root_tv));
        SU_REFUSE.createNewFile();
        assertEquals(menu.getString(R.string.tip_root_error), click(R.id.fun_one_key_root_tv));
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(MobclickAgent.events.contains("ADV_onekeyroot"));
    }

    @Test
    public void rootTileProbesSuOnItsThread() throws Exception {
        SU_REFUSE.createNewFile();
        // This tile probes su on its own thread, so no toast text exists right after the tap;
        // waitFor polls until the error toast arrives.
        assertNull(click(R.id.fun_root));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(menu.getString(R.string.tip_root_error), ShadowToast.getTextOfLatestToast());
        assertTrue(MobclickAgent.events.contains("ADV_TCL_root"));
    }

    @Test
    public void recoveryRebootsIntoRecoveryThroughSu() throws Exception {
        click(R.id.fun_recovery_tv);
        // The reboot command reaches the su log from a worker, hence the wait; once su is refused,
        // the tile answers with a toast during the tap itself.
        waitFor(() -> read().contains("reboot recovery\n"));
        SU_REFUSE.createNewFile();
        assertEquals("无法获取root权限", click(R.id.fun_recovery_tv));
    }

    @Test
    public void rebootGoesThroughSu() throws Exception {
        click(R.id.fun_restar_tv);
        waitFor(() -> read().endsWith("reboot\n"));
        assertTrue(MobclickAgent.events.contains("ADV_reboot"));
    }

    @Test
    public void factoryMenuOpensTheFactoryAppWhenInstalled() throws Exception {
        // Without the factory app the tile says it is in development; registering its activity
        // with a main launcher filter makes the same tile start it.
        assertEquals("正在开发中...", click(R.id.fun_factory));
        ComponentName factory = new ComponentName("com.tcl.factory.view", "com.tcl.factory.view.FactoryActivity");
        ShadowPackageManager packages = shadowOf(menu.getPackageManager());
        packages.addActivityIfNotPresent(factory);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(factory, launcher);
        click(R.id.fun_factory);
        assertEquals(factory.getClassName(), started(menu));
    }

    @Test
    public void adbTileIsInDevelopment() throws Exception {
        assertEquals("正在开发中...", click(R.id.fun_adb));
        // The ADB tile only shows a toast and starts no screen.
        assertNull(started(menu));
    }

    @Test
    public void settingsTileOpensSettings() throws Exception {
        click(R.id.dd_setting);
        assertEquals(SettingActivity.class.getName(), started(menu));
        assertTrue(MobclickAgent.events.contains("ADV_settings"));
    }

    @Test
    public void aboutShowsVersionAndTheServersQqGroupQr() throws Exception {
        click(R.id.about_tv);
        assertEquals(AboutActivity.class.getName(), started(menu));
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
        TextView qq = (TextView) about.findViewById(R.id.about_qq_group_tv);
        // The QR drawable starts as a placeholder with non-empty bounds; once the image has
        // loaded, the bitmap takes exactly those bounds and must not be recycled while it is
        // shown.
        Rect placeholder = qq.getCompoundDrawables()[1].getBounds();
        assertTrue(placeholder.right > 0);
        waitFor(() -> qq.getCompoundDrawables()[1] instanceof BitmapDrawable);
        Drawable qr = qq.getCompoundDrawables()[1];
        assertEquals(placeholder, qr.getBounds());
        assertFalse(((BitmapDrawable) qr).getBitmap().isRecycled());
    }
}
