/*
 * Exercises the font screen against the local StubServer, whose fonts.json drives the list. A bad
 * payload leads to a retry button; a good one lists fonts that can be downloaded, CRC-checked and
 * installed. Progress is polled through the screen's state field: open() also accepts 1 when the
 * list never shows, 2 follows a failed download, 3 a finished one, and 4 holds while one runs.
 * Installs go through confirmDialog and are read from the su log, and a reboot is logged only when
 * the copy's CRC matches.
 */
package com.cyvevio.supertool.beautify;

import static com.cyvevio.supertool.TestSupport.SU_REFUSE;
import static com.cyvevio.supertool.TestSupport.read;
import static com.cyvevio.supertool.TestSupport.started;
import static com.cyvevio.supertool.TestSupport.click;
import static com.cyvevio.supertool.TestSupport.suLog;
import static com.cyvevio.supertool.TestSupport.text;
import static com.cyvevio.supertool.TestSupport.toast;
import static com.cyvevio.supertool.TestSupport.usbFile;
import static com.cyvevio.supertool.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cyvevio.supertool.NoRootTipActivity;
import com.cyvevio.supertool.R;
import com.cyvevio.supertool.TestSupport;
import com.cyvevio.supertool.common.AppUtils;
import com.cyvevio.supertool.util.FileHashUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** BEAUTY-3..5: the font list from the font server, downloading a font and installing one. */
@RunWith(RobolectricTestRunner.class)
public class FontChangeTest {
    /**
     * The screen under test, built anew by open() in each test.
     */
    private FontChangeActivity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Starts the local server and restores its default data, since a test may replace
        // fonts.json.
        StubServer.startForTests();
        StubServer.resetData();
    }

    @After
    public void tearDown() throws Exception {
        StubServer.resetData();
        TestSupport.reset();
    }

    private void open() throws Exception {
        screen = Robolectric.buildActivity(FontChangeActivity.class).setup().get();
        // Returns once the list is visible or the screen reaches state 1, which a failed load
        // leads to.
        waitFor(() -> screen.fontListView.getVisibility() == View.VISIBLE || screen.state == 1);
    }

    private String button() {
        return screen.mainButton.getText().toString();
    }

    private void pick(int position) {
        // Clicks a list row; the position also serves as the row id.
        screen.fontListView.performItemClick(null, position, position);
    }

    /**
     * Requires the confirm dialog to be up, presses its action button and returns the su log found
     * through the sync marker.
     */
    private String confirm() throws Exception {
        assertTrue(screen.confirmDialog.isShowing());
        click(screen.confirmDialog, R.id.individcool_function);
        return suLog("sync\n");
    }

    @Test
    public void listShowsTheServersFontsAndAFailedLoadOffersARetry() throws Exception {
        // A payload that is not a JSON list makes the load fail: the tip shows, the progress bar
        // hides and the button offers a retry.
        StubServer.setData("fonts.json", "not a list");
        open();
        assertEquals(View.VISIBLE, screen.scanTip.getVisibility());
        assertEquals(View.GONE, screen.scanBar.getVisibility());
        assertEquals("重新获取", button());

        StubServer.resetData();
        // Retrying with the default data shows the cancel label while loading, then the exit label
        // once two fonts are listed.
        screen.mainButton.performClick();
        assertEquals("取消", button());
        assertEquals(View.VISIBLE, screen.scanBar.getVisibility());
        waitFor(() -> screen.fontListView.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, screen.scanTip.getVisibility());
        assertEquals("退出", button());
        assertEquals(2, screen.fontAdapter.getCount());
        // Binds row 0 directly through the adapter to check its name, formatted size and author.
        View row = screen.fontAdapter.getView(0, null, screen.fontListView);
        assertEquals("方正卡通", text(row, R.id.itemText_theme_name));
        assertEquals(AppUtils.formatSize(screen.fontInfos.get(0).size), text(row, R.id.ttt1));
        assertEquals("方正", text(row, R.id.ttt2));
        screen.mainButton.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void downloadedFontIsCheckedThenCopiedIntoTheSystemFonts() throws Exception {
        open();
        pick(0);
        assertEquals("取消下载", button());
        assertEquals(View.VISIBLE, screen.downloadBar.getVisibility());
        waitFor(() -> screen.state == 3);
        // The downloaded file's CRC must match the one the server listed for that font.
        assertTrue(FileHashUtils.checkFileCRC(screen.fontPath, screen.fontInfos.get(0).crc));
        assertEquals("字体：方正卡通\t下载完成", screen.statusText.getText().toString());
        assertEquals("使用字体", button());

        String log = confirm();
        assertTrue(log.contains("mount -o remount rw /system\n"));
        assertTrue(log.contains("cp -f " + screen.fontPath + " /system/fonts/DroidSansFallback.ttf\n"));
        // The same file is copied to both system font names; the second cp line keeps the doubled
        // spaces the screen writes.
        assertTrue(log.contains("/system/bin/busybox  cp  -f " + screen.fontPath + " /system/fonts/Roboto-Regular.ttf\n"));
        // The copies can't reach /system/fonts here, so the CRC check refuses to reboot.
        assertEquals("拷贝失败，请再试一次", toast());
        assertFalse(read().contains("reboot"));
    }

    @Test
    public void downloadNeedsRootRunsOneAtATimeAndCanBeCancelledOrFail() throws Exception {
        // The first font's URL points at a path the server does not serve, so its download fails,
        // while the second succeeds.
        StubServer.setData("fonts.json", "[{\"name\": \"坏字体\", \"author\": \"x\", \"url\": \"http://api.fontserver.example/none/bad.ttf\"},"
                + " {\"name\": \"好字体\", \"author\": \"y\", \"url\": \"http://api.fontserver.example/files/good.ttf\"}]");
        open();
        // With root refused, a pick opens the no-root tip instead of downloading.
        SU_REFUSE.createNewFile();
        pick(1);
        assertEquals(NoRootTipActivity.class.getName(), started(screen));
        SU_REFUSE.delete();

        pick(0);
        waitFor(() -> screen.state == 2);
        assertEquals("字体：坏字体\t下载失败，请重新选择", screen.statusText.getText().toString());
        assertEquals("退出", button());

        // A pick while a download runs is refused with a toast; the main button then cancels the
        // running one and shows exit again.
        pick(1);
        pick(0);
        assertEquals("已有字体在下载", toast());
        screen.mainButton.performClick();
        assertEquals("退出", button());
        // Gives the cancelled download time to stop, so the next pick enters state 4 at once and
        // later reaches 3.
        Thread.sleep(500);
        pick(1);
        assertEquals(4, screen.state);
        waitFor(() -> screen.state == 3);
    }

    @Test
    public void fontFromUsbOrTheBackupIsCopiedAndAnEqualCopyReboots() throws Exception {
        open();
        // With no font on the drive the USB button toasts; with one there, confirming copies it
        // straight over the fallback font.
        click(screen, R.id.font_btn_usb);
        assertEquals("在U盘里边找不到 DroidSansFallback.ttf 文件", toast());

        usbFile("DroidSansFallback.ttf", "font".getBytes());
        click(screen, R.id.font_btn_usb);
        String log = confirm();
        assertTrue(log.contains("cp -f " + TestSupport.USB + "/DroidSansFallback.ttf /system/fonts/DroidSansFallback.ttf\n"));
        assertEquals("拷贝失败，请再试一次", toast());
        // The drive is pulled while the dialog is up: nothing is copied.
        TestSupport.removeUsb();
        TestSupport.SU_LOG.delete();
        click(screen.confirmDialog, R.id.individcool_function);
        assertEquals("在U盘里边找不到 DroidSansFallback.ttf 文件", toast());
        // The refusal after the drive is removed leaves the su log empty.
        assertEquals("", read());

        TestSupport.SU_LOG.delete();
        // The default button restores the font from the .bat backup that sits next to it.
        click(screen, R.id.font_btn_defalut);
        log = confirm();
        assertTrue(log.contains("cp -f /system/fonts/DroidSansFallback.ttf.bat  /system/fonts/DroidSansFallback.ttf\n"));
        // Neither the backups nor the fonts exist here, so both sides read the same (empty) CRC.
        assertTrue(suLog("reboot\n").endsWith("reboot\n"));

        // The restore path also asks for root first and opens the tip screen without it.
        SU_REFUSE.createNewFile();
        click(screen, R.id.font_btn_defalut);
        assertEquals(NoRootTipActivity.class.getName(), started(screen));
    }
}
