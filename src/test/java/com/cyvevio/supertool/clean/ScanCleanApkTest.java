/*
 * Runs the installer-file and big-file scans of ScanCleanApkActivity over a fresh folder under
 * /mnt/sdcard that each test fills with its own files. The type extra picks the scan, 0 for
 * installer files and 1 for big files. scanned() builds the page and waits until the progress bar
 * hides before a test reads the adapter, and the teardown removes whatever folders the setup had
 * to make.
 */
package com.cyvevio.supertool.clean;

import static com.cyvevio.supertool.TestSupport.text;
import static com.cyvevio.supertool.clean.CleanTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyvevio.supertool.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

/** CLEAN-6 installer files of installed apps; CLEAN-7 big files; both under the scanned /mnt/sdcard. */
@RunWith(RobolectricTestRunner.class)
public class ScanCleanApkTest {
    private File dir;
    private File made;

    @Before
    public void folder() {
        // The nanoTime suffix gives each test its own folder; makeDirs returns the topmost folder
        // it created, or null if nothing was made, so the teardown removes any parents it made as
        // well.
        dir = new File("/mnt/sdcard/clean-test-" + System.nanoTime());
        made = CleanTestSupport.makeDirs(dir);
    }

    @After
    public void removeFolder() {
        CleanTestSupport.delete(made == null ? dir : made);
    }

    private ScanCleanApkActivity scanned(int type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanCleanApkActivity.class).putExtra("type", type);
        final ScanCleanApkActivity a = Robolectric.buildActivity(ScanCleanApkActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        waitUntil(() -> a.progressBar.getVisibility() == View.GONE);
        return a;
    }

    @Test
    public void apkOfAnInstalledAppIsListedAndCleaned() throws Exception {
        // The app's own resource package is an apk of an installed package; a broken one is skipped.
        File apk = new File(dir, "own.apk");
        // resources.ap_ from the build folder parses as an apk of this app's package, while three
        // bytes cannot be parsed, so exactly one row is expected.
        Files.copy(new File(System.getProperty("build.dir"), "resources.ap_").toPath(), apk.toPath());
        Files.write(new File(dir, "broken.apk").toPath(), new byte[] {1, 2, 3});
        final ScanCleanApkActivity a = scanned(0);
        assertEquals(a.getString(R.string.clean_clean_apk), ((TextView) a.findViewById(R.id.scan_clean_title)).getText().toString());
        assertEquals(1, a.adapter.getCount());
        assertTrue(a.cleanButton.isFocused());
        View row = a.adapter.getView(0, null, a.listView);
        assertEquals("com.cyvevio.supertool", text(row, R.id.clean_apk_bigfile_item_pkgname));
        // The size is whole kilobytes by integer division; for example, 5000 bytes would show as
        // 4KB.
        assertEquals(apk.length() / 1024 + "KB", text(row, R.id.clean_apk_bigfile_item_size));

        // The clean button works off the main thread, so the test waits for the list to empty and
        // then checks that the file is gone.
        a.cleanButton.performClick();
        waitUntil(() -> a.adapter.getCount() == 0);
        assertFalse(apk.exists());
    }

    @Test
    public void bigFileRowCleansOnlyItsFile() throws Exception {
        File big = new File(dir, "movie.ts");
        RandomAccessFile raf = new RandomAccessFile(big, "rw");
        // setLength makes an 11 × 1024 × 1024 byte file without writing data, shown as 11M; the 1
        // KB file is not listed as big.
        raf.setLength(11L * 1024 * 1024);
        raf.close();
        Files.write(new File(dir, "small.ts").toPath(), new byte[1024]);
        final ScanCleanApkActivity a = scanned(1);
        assertEquals(1, a.adapter.getCount());
        View row = a.adapter.getView(0, null, a.listView);
        assertEquals("movie.ts", text(row, R.id.clean_apk_bigfile_item_name));
        assertEquals("11M", text(row, R.id.clean_apk_bigfile_item_size));

        row.findViewById(R.id.clean_apk_bigfile_item_clean).performClick();
        waitUntil(() -> a.adapter.getCount() == 0);
        assertFalse(big.exists());
        assertTrue(new File(dir, "small.ts").exists());
    }

    @Test
    public void nothingFoundOffersRescan() throws Exception {
        final ScanCleanApkActivity a = scanned(1);
        assertEquals(View.VISIBLE, a.rescanButton.getVisibility());
        assertTrue(a.rescanButton.isFocused());
        assertEquals(View.GONE, a.listView.getVisibility());

        // The progress bar shows only after the main looper runs the click's work; with the folder
        // still empty, the rescan again ends on the rescan button.
        a.rescanButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        waitUntil(() -> a.progressBar.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, a.rescanButton.getVisibility());
    }
}
