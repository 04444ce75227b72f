/*
 * Checks the boot screen's three imports from the USB drive and the wallpaper screen's search of
 * mounted storage volumes. Each import is first tried with its file missing, which gives a toast,
 * then with the file present. The second try checks the cp and chmod lines in the su log, the
 * success toast and the preview. The picture import also builds bootanimation.zip from desc.txt
 * and part1. The model set through ShadowBuild chooses both the copy target and the resolution
 * written into desc.txt.
 */
package com.cyvevio.supertool.beautify;

import static com.cyvevio.supertool.TestSupport.click;
import static com.cyvevio.supertool.TestSupport.suLog;
import static com.cyvevio.supertool.TestSupport.text;
import static com.cyvevio.supertool.TestSupport.toast;
import static com.cyvevio.supertool.TestSupport.usbFile;
import static com.cyvevio.supertool.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.ImageView;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

/** BEAUTY-6..9: boot picture, boot video and boot animation from USB, wallpaper from storage. */
@RunWith(RobolectricTestRunner.class)
public class ChangeBootTest {
    /**
     * Supplies the folders registered as storage volume roots in the wallpaper test; JUnit deletes
     * them after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    /**
     * Encodes a blank 8x8 ARGB bitmap as PNG, giving an image that decodes. Its width of 8 is what
     * the wallpaper assertion checks.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Runs the picture import on a TV of the given model and returns where the zip was copied. */
    private static String pictureTarget(String model) throws Exception {
        ShadowBuild.setModel(model);
        // Empties the log so that the search below cannot match a copy line left by an earlier
        // call.
        TestSupport.SU_LOG.delete();
        ChangeBootActivity screen = Robolectric.buildActivity(ChangeBootActivity.class).setup().get();
        click(screen, R.id.change_boot_img_bt);
        // The copy line reads "cp -f <files>bootanimation.zip <target>". The trailing space in the
        // marker makes the text after it, up to the line end, the target path.
        String zip = screen.filesDirPath + "bootanimation.zip ";
        String log = suLog(zip);
        // For example, "...bootanimation.zip /system/media/bootanimation.zip\n" yields
        // "/system/media/bootanimation.zip".
        return log.substring(log.indexOf(zip) + zip.length(), log.indexOf("\n", log.indexOf(zip)));
    }

    @Test
    public void bootPictureIsPackedWithTheDescriptorAndCopiedToTheModelsBootPath() throws Exception {
        ChangeBootActivity screen = Robolectric.buildActivity(ChangeBootActivity.class).setup().get();
        // With no logo on the drive, the import stops at a toast and runs no commands.
        click(screen, R.id.change_boot_img_bt);
        assertEquals("在U盘根目录找不到logo.jpg或者logo.png文件", toast());

        usbFile("logo.png", png());
        click(screen, R.id.change_boot_img_bt);
        // The marker is the sync and chmod pair that ends the import's command sequence.
        String log = suLog(" /system/bin/busybox sync\n/system/bin/busybox chmod 777 /system/media/bootanimation.zip\n");
        assertTrue(log.contains("cp -f '" + TestSupport.USB + "/logo.png' " + screen.filesDirPath + "bootanimation/part1/\n"));
        assertTrue(log.contains("mount -o remount rw /system\n /system/bin/busybox cp -f " + screen.filesDirPath
                + "bootanimation.zip /system/media/bootanimation.zip\n"));
        assertEquals("你太厉害了，替换成功了！", toast());
        assertEquals(View.GONE, screen.logoTextView.getVisibility());
        // The preview image is set after the toast, so the test waits for a drawable before
        // asserting on it.
        waitFor(() -> screen.logoImageView.getDrawable() != null);
        assertNotNull(screen.logoImageView.getDrawable());
        try (ZipFile zip = new ZipFile(new File(screen.filesDirPath, "bootanimation.zip"))) {
            byte[] desc = Files.readAllBytes(new File(screen.filesDirPath, "bootanimation/desc.txt").toPath());
            // Default descriptor: 1280x720 at 25 fps, then part1 played with a loop count of 0
            // (repeat until boot ends) and no pause.
            assertEquals("1280 720 25\np 0 0 part1\n", new String(desc, "UTF-8"));
            // The entry size equals the desc.txt length, which shows the entry was stored from
            // that file.
            assertEquals(desc.length, zip.getEntry("desc.txt").getSize());
        }

        // Each model string maps to its own copy target. The third model only changes desc.txt, to
        // 960x540 at 20 fps, as read back below.
        assertEquals("/data/misc/konka/AdBoot/AdBootAnimation/bootanimation.zip", pictureTarget("KONKA LED42"));
        assertEquals("/system/media/bootanimation.zip", pictureTarget("KONKA 2992"));
        pictureTarget("Skyworth_K32");
        assertEquals("960 540 20\np 0 0 part1\n", new String(Files.readAllBytes(
                new File(screen.filesDirPath, "bootanimation/desc.txt").toPath()), "UTF-8"));
    }

    @Test
    public void kktvCopiesTheBootVideo() throws Exception {
        // On this model the screen hides the animation button and relabels the picture button for
        // video.
        ShadowBuild.setModel("KKTV_K43");
        ChangeBootActivity screen = Robolectric.buildActivity(ChangeBootActivity.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.change_boot_anim_bt).getVisibility());
        assertEquals(screen.getString(R.string.fun_tip_video), text(screen, R.id.change_boot_img_bt));
        click(screen, R.id.change_boot_img_bt);
        assertEquals("在U盘里边找不到kaiji.shipin文件", toast());

        usbFile("kaiji.shipin", new byte[] {1});
        click(screen, R.id.change_boot_img_bt);
        // The video file is copied as is to /system/media/boot.video, with no packing step, then
        // chmod 777 is applied to it.
        String log = suLog("chmod 777 /system/media/boot.video\n");
        assertTrue(log.contains("mount -o remount rw /system\n /system/bin/busybox cp -f '" + TestSupport.USB
                + "/kaiji.shipin'  /system/media/boot.video\n"));
        assertEquals("自定义开机视频成功！", toast());
        // No preview is drawn for a video; the display text says so instead.
        assertEquals("暂不支持视频预览", text(screen, R.id.logo_display_tv));
    }

    @Test
    public void readyMadeBootAnimationIsCopiedOrReportedMissing() throws Exception {
        ChangeBootActivity screen = Robolectric.buildActivity(ChangeBootActivity.class).setup().get();
        click(screen, R.id.change_boot_anim_bt);
        assertEquals("在U盘里边找不到bootanimation.zip文件", toast());

        // A ready-made zip skips packing and is copied straight from the drive to /system/media.
        usbFile("bootanimation.zip", new byte[] {1});
        click(screen, R.id.change_boot_anim_bt);
        String log = suLog("chmod 777 /system/media/bootanimation.zip\n");
        assertTrue(log.contains("mount -o remount rw /system\n /system/bin/busybox cp -f '" + TestSupport.USB
                + "/bootanimation.zip'  /system/media/bootanimation.zip\n"));
        assertEquals("你太厉害了，替换成功了！", toast());
        assertEquals("暂不支持动画预览", text(screen, R.id.logo_display_tv));
    }

    @Test
    public void wallpaperIsTakenFromTheFirstMountedStorageThatHoldsOne() throws Exception {
        ChangeBgActivity screen = Robolectric.buildActivity(ChangeBgActivity.class).setup().get();
        // With no volumes registered, the search finds no file and toasts.
        click(screen, R.id.change_bg_bt);
        assertEquals("木有找到壁纸文件", toast());

        StorageManager storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        File empty = temp.newFolder("sda1");
        File disk = temp.newFolder("sdb1");
        // Two mounted volumes are added in order, and only the second holds bizhi.png, so the
        // search must pass over the first.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("sda1", empty, "U盘", Process.myUserHandle(), "mounted").build());
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("sdb1", disk, "U盘", Process.myUserHandle(), "mounted").build());
        Files.write(new File(disk, "bizhi.png").toPath(), png());
        click(screen, R.id.change_bg_bt);
        assertEquals("壁纸修改成功", toast());
        // bgPath records the chosen file, and the system wallpaper set is the 8-pixel-wide image
        // from png().
        assertEquals(disk + "/bizhi.png", screen.bgPath);
        assertNotNull(((ImageView) screen.findViewById(R.id.bg_display_iv)).getDrawable());
        assertEquals(View.GONE, screen.findViewById(R.id.logo_display_tv).getVisibility());
        assertEquals(8, shadowOf(WallpaperManager.getInstance(screen)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());

        // Once the file is deleted the search fails again, so the path is looked up afresh on each
        // click.
        new File(disk, "bizhi.png").delete();
        click(screen, R.id.change_bg_bt);
        assertEquals("木有找到壁纸文件", toast());
    }
}
