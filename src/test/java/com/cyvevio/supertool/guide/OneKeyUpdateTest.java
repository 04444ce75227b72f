/*
 * Drives the one-key update screen end to end: each test serves a ROM list through StubServer,
 * opens OneKeyUpdateActivity with a model extra and waits on its views. A fake USB disk needs
 * three things to agree, all set up by usb(): a temp folder, a StorageManager volume with
 * registered StatFs block counts, and a line in the mount table file. Each press of the dialog
 * button moves the screen one step (download, disk checks, unzip, verify, upgrade), so clicks must
 * come in order, and clickUntil waits for the text each step leaves. The mount table and the
 * vendor failure flag outlive a test, so unplug() clears them.
 */
package com.cyvevio.supertool.guide;

import static com.cyvevio.supertool.TestSupport.SU_LOG;
import static com.cyvevio.supertool.TestSupport.waitFor;
import static com.cyvevio.supertool.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevio.supertool.OneKeyUpdateActivity;
import com.cyvevio.supertool.R;
import com.cyvevio.supertool.util.ZipUtil;
import com.konka.android.tv.KKFactoryManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stub.StubServer;

/** One-key ROM update (GUIDE-8..11): package list, download, U-disk checks, unzip and verify, upgrade. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyUpdateTest extends GuideTestBase {
    /** Read by stubs/bin/mount, the TV's mount listing. */
    private static final File MOUNT_TABLE = new File(SU_LOG.getParentFile(), "mount.table");
    /**
     * Application whose StorageManager shadow receives the fake USB volumes added by usb() and by
     * the disk test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * The mount table lives beside the su log, not in the temp folder, so a test's disks would
     * stay listed for the next test unless deleted here; the failure flag is static for the same
     * reason.
     */
    @After
    public void unplug() {
        MOUNT_TABLE.delete();
        KKFactoryManager.fail = false;
    }

    /**
     * tips picks the text shown when the model has no package: false gives the QR-code guide, true
     * asks for the official update first, as the list test checks.
     */
    private static OneKeyUpdateActivity open(String model, boolean tips) {
        Intent intent = new Intent().putExtra("model", model).putExtra("isNeedShowUpdateAndroidTips", tips);
        return Robolectric.buildActivity(OneKeyUpdateActivity.class, intent).setup().get();
    }

    /** Serves one ROM for model (its own archive name, as downloads are kept for the process), opens the list, picks it. */
    private static OneKeyUpdateActivity download(String model) throws Exception {
        // packname names the image the screen unzips onto the disk and verifies; the disk test
        // later looks for update.img there.
        StubServer.setData("roms.json", "[{\"model\": \"" + model + "\", \"name\": \"ROM " + model + "\", \"packname\": \"update.img\","
                + " \"date\": \"2026-03-01\", \"url\": \"http://api.romsite.example/files/" + model + ".zip\","
                + " \"preview\": \"http://api.romsite.example/files/" + model + ".png\"}]");
        OneKeyUpdateActivity screen = open(model, false);
        GridLayout grid = (GridLayout) screen.findViewById(R.id.update_package_list_container);
        // The grid fills asynchronously, so clicking before its single cell exists would find no
        // child.
        waitFor(() -> grid.getChildCount() == 1);
        // Clicking the preview of the only cell starts the download of that package.
        grid.getChildAt(0).findViewById(R.id.download_item_preview_iv).performClick();
        return screen;
    }

    /**
     * Each call adds one disk with 300000 total blocks and freeBlocks free and available; the disk
     * test shows 1000 free blocks trips the low-capacity tip while 200000 passes. The mount line
     * is appended, so a second call leaves both disks listed, and type is the file system the
     * screen checks: vfat passes, ntfs is refused.
     */
    private File usb(String name, int freeBlocks, String type) throws Exception {
        File disk = temp.newFolder(name);
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder(name, disk, "U盘", Process.myUserHandle(), "mounted").build());
        ShadowStatFs.registerStats(disk, 300000, freeBlocks, freeBlocks);
        Files.write(MOUNT_TABLE.toPath(), ("/dev/block/" + name + " " + disk + " " + type + " rw 0 0\n").getBytes(),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return disk;
    }

    /**
     * Presses the dialog's single action button once and blocks until view id shows the expected
     * text, so each call advances exactly one step; the button's own label changes from step to
     * step.
     */
    private static void clickUntil(OneKeyUpdateActivity screen, int id, String shown) throws Exception {
        screen.findViewById(R.id.update_dialog_bt).performClick();
        waitFor(() -> text(screen.getWindow().getDecorView(), id).equals(shown));
    }

    @Test
    public void listShowsThePackagesOfTheModelOrTheNoPackageText() throws Exception {
        OneKeyUpdateActivity screen = download("DD-LIST");
        View cell = ((GridLayout) screen.findViewById(R.id.update_package_list_container)).getChildAt(0);
        assertEquals("ROM DD-LIST", text(cell, R.id.download_item_tittle_tv));
        // The detail text is the date, a newline, then the archive size in KB with an optional
        // decimal part.
        assertTrue(text(cell, R.id.download_item_detail_tv).matches("2026-03-01\n[0-9.]+KB"));
        // The preview image loads after the cell is drawn, so it is polled rather than asserted at
        // once.
        waitFor(() -> ((ImageView) cell.findViewById(R.id.download_item_preview_iv)).getDrawable() != null);

        // A model the server lists no package for shows guide_rom_id_tv with the model appended;
        // the two opens differ only in the tips extra.
        OneKeyUpdateActivity none = open("DD-NONE", false);
        waitFor(() -> none.findViewById(R.id.guide_rom_id_tv).getVisibility() == View.VISIBLE);
        assertEquals("扫描下方二维码进入飞鱼网站\n然后刷这个编号的固件：  DD-NONE", text(none.getWindow().getDecorView(), R.id.guide_rom_id_tv));
        OneKeyUpdateActivity old = open("DD-NONE", true);
        waitFor(() -> old.findViewById(R.id.guide_rom_id_tv).getVisibility() == View.VISIBLE);
        assertEquals("请先升级到官方最新版(安卓4.4),再刷这编号的飞鱼ROM:DD-NONE", text(old.getWindow().getDecorView(), R.id.guide_rom_id_tv));
    }

    @Test
    public void downloadKeepsTheArchiveAndADamagedOneIsFetchedAgain() throws Exception {
        OneKeyUpdateActivity screen = download("DD-GET");
        View root = screen.getWindow().getDecorView();
        // Without a USB disk the download still completes: the button offers re-unzip, the details
        // scroll view is hidden and the tip, in red, says no external disk is plugged in.
        waitFor(() -> text(root, R.id.update_dialog_bt).equals("重新解压"));
        File archive = new File(screen.getFilesDir(), "DD-GET.zip");
        assertTrue(archive.length() > 0);
        assertEquals(View.GONE, screen.findViewById(R.id.update_dialog_scrollview).getVisibility());
        assertEquals("ROM DD-GET", text(root, R.id.download_tittle_tv));
        assertEquals("没有外接U盘", text(root, R.id.progressbar_tips_tv));
        assertEquals(Color.RED, ((TextView) screen.findViewById(R.id.progressbar_tips_tv)).getCurrentTextColor());

        // Overwriting the kept archive with junk makes the next unzip fail; the screen then
        // deletes it and offers retry, and the following press downloads it again.
        Files.write(archive.toPath(), "damaged".getBytes());
        usb("sda1", 200000, "vfat");
        clickUntil(screen, R.id.update_dialog_bt, "重试");
        assertFalse(archive.exists());
        clickUntil(screen, R.id.update_dialog_bt, "一键升级");
        assertTrue(archive.length() > 0);
    }

    @Test
    public void usbDiskMustBeOneBigFatDiskThenThePackageIsUnzippedAndVerified() throws Exception {
        // Disk checks run on each press in this order: free space, then file system type from the
        // mount table, then the number of disks.
        File disk = usb("sda1", 1000, "vfat");
        OneKeyUpdateActivity screen = download("DD-USB");
        View root = screen.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.progressbar_tips_tv).equals("U盘容量不足"));
        // Raising the free blocks to 200000 lets the space check pass, so the next press reaches
        // the type check.
        ShadowStatFs.registerStats(disk, 300000, 200000, 200000);
        // Overwriting rather than appending leaves sda1 as the only listed disk, now as ntfs.
        Files.write(MOUNT_TABLE.toPath(), ("/dev/block/sda1 " + disk + " ntfs rw 0 0\n").getBytes());
        clickUntil(screen, R.id.progressbar_tips_tv, "U盘格式不对");
        Files.write(MOUNT_TABLE.toPath(), ("/dev/block/sda1 " + disk + " vfat rw 0 0\n").getBytes());
        // A second disk is appended to the table and added as a volume, so the count check now
        // fails.
        File second = usb("sdb1", 200000, "vfat");
        clickUntil(screen, R.id.progressbar_tips_tv, "有多个U盘");

        StorageManager storage = app.getSystemService(StorageManager.class);
        // The count follows the storage volume list, not the mount table, which still lists sdb1:
        // rebuilding the list with an emulated internal volume plus sda1 lets the check pass, so
        // the emulated volume is not counted as a USB disk.
        shadowOf(storage).resetStorageVolumeList();
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("emulated", new File("/storage/emulated/0"), "内部存储",
                Process.myUserHandle(), "mounted").setIsEmulated(true).build());
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("sda1", disk, "U盘", Process.myUserHandle(), "mounted").build());
        File image = new File(disk, "update.img");
        // A leftover image with wrong content makes verification fail, and the screen deletes it
        // before the retry unzips a fresh one.
        Files.write(image.toPath(), "stale".getBytes());
        clickUntil(screen, R.id.progressbar_tips_tv, "校验失败");
        assertFalse(image.exists());
        clickUntil(screen, R.id.update_dialog_bt, "一键升级");
        assertEquals("校验完成", text(root, R.id.progressbar_tips_tv));
        // After unzip and verify the image on the disk holds the 64 KiB served in the archive.
        assertEquals(64 * 1024, image.length());
        // Only the one counted disk is written to; the disk dropped from the volume list gets no
        // image.
        assertFalse(new File(second, "update.img").exists());
    }

    @Test
    public void unzipMakesTheFoldersOfAnArchive() throws Exception {
        File zip = temp.newFile("folders.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("rom/"));
            out.putNextEntry(new ZipEntry("rom/update.img"));
            out.write(7);
        }
        File to = temp.newFolder("to");
        // The destination ends with a slash, and the archive lists the folder entry before the
        // file inside it; the single byte written shows the file content arrives intact.
        assertTrue(ZipUtil.unzip(zip.getPath(), to.getPath() + "/"));
        assertEquals(1, new File(to, "rom/update.img").length());
    }

    @Test
    public void upgradeStartsTheVendorUsbUpgradeOrShowsTheManualTips() throws Exception {
        usb("sda1", 200000, "vfat");
        OneKeyUpdateActivity screen = download("DD-UP");
        waitFor(() -> text(screen.getWindow().getDecorView(), R.id.update_dialog_bt).equals("一键升级"));
        // upgrades is a static counter shared across tests, so the check compares with its value
        // before the click instead of zero.
        int before = KKFactoryManager.upgrades;
        screen.findViewById(R.id.update_dialog_bt).performClick();
        assertEquals(before + 1, KKFactoryManager.upgrades);
        assertEquals(View.GONE, screen.findViewById(R.id.auto_update_error_tips).getVisibility());
        // With fail set the vendor upgrade call fails, and the screen shows the manual update tips
        // instead.
        KKFactoryManager.fail = true;
        screen.findViewById(R.id.update_dialog_bt).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.auto_update_error_tips).getVisibility());
    }
}
