/*
 * Robolectric test that starts whatever activity the manifest's launch intent names, on a
 * landscape 1280×720 dp mdpi screen. Before the build it starts the test server and copies the
 * host's disk space and free memory into the StatFs and ActivityManager shadows, so the screen's
 * onCreate reads them. After waiting for background work it prints the visible texts and saves a
 * PNG. It then checks focus, gauges, date and version.
 */
package com.cyvevio.supertool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * Starts the app as the host does: the manifest's launcher activity, with the stand-in server up.
 * Prints the visible texts of the screen it shows and saves a PNG of it (the README's start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AppStartTest {

    @Test
    public void launcherOpensMainScreen() throws Exception {
        stub.StubServer.startForTests();
        // The host's disk stands in for the TV's data partition.
        File disk = new File(".");
        // StatFs counts 4096-byte blocks: 500,000,000,000 bytes gives 122,070,312 blocks, well
        // inside int, which holds about 8 TiB worth of blocks.
        int total = (int) (disk.getTotalSpace() / 4096);
        int free = (int) (disk.getUsableSpace() / 4096);
        ShadowStatFs.registerStats("/data", total, free, free);
        // Registered under both the literal path and the data directory File, so either lookup
        // finds the stats.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), total, free, free);
        Context context = RuntimeEnvironment.getApplication();
        // And its free memory for the TV's.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            if (line.startsWith("MemAvailable:")) {
                // A line like "MemAvailable:  8000000 kB" splits to "8000000", and times 1024
                // gives bytes. Without that line availMem stays 0, and reading /proc/meminfo needs
                // a Linux host.
                memory.availMem = Long.parseLong(line.split("\\s+")[1]) * 1024L;
            }
        }
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // a TV is never in touch mode
        // setup() takes the activity through create, start and resume and makes it visible.
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        Thread.sleep(3500); // the gauges rise on their own thread
        // The sleep lets real threads post their work; idling the paused main looper for 5 seconds
        // then runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(MainActivity.class, screen);

        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen " + screen.getName() + " shows:\n" + texts);
        // At mdpi one dp is one pixel, so the bitmap takes the decor view's size, about 1280 by
        // 720.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Written under the build.dir property, or "target" when it is unset.
        File png = new File(System.getProperty("build.dir", "target"), "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());

        // The checks come after the save, so a failing check still leaves the PNG. Focus holds
        // only because touch mode was turned off.
        assertTrue(activity.findViewById(R.id.one_key_clean_layout).isFocused());
        assertTrue(activity.findViewById(R.id.roundProgressBar1).isShown());
        assertTrue(activity.findViewById(R.id.roundProgressBar2).isShown());
        assertTrue(((TextView) activity.findViewById(R.id.main_date_tc)).getText().length() > 0);
        assertTrue(((TextView) activity.findViewById(R.id.main_version_tv)).getText().toString().contains("1.0"));
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
        // skipped. Texts come out in depth-first order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
