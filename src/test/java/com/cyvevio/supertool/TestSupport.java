package com.cyvevio.supertool;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyvevio.supertool.view.RootTipToast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the su stand-in's log, the USB folder the beautify code scans
 * (/mnt/usb/<part>/), apps, views' texts, toasts, waiting.
 */
public final class TestSupport {
    public static final File SU_LOG = new File(System.getenv("SU_LOG"));
    public static final File SU_REFUSE = new File(System.getenv("SU_REFUSE"));
    /** Our own partition folder; /mnt/usb itself is removed only when we made it. */
    public static final File USB = new File("/mnt/usb/beauty_test");
    private static boolean madeUsbRoot;

    /** Empties the su log, the refusal, our USB partition and the toast memory. */
    public static void reset() throws Exception {
        SU_LOG.delete();
        SU_REFUSE.delete();
        removeUsb();
        ReflectionHelpers.setStaticField(RootTipToast.class, "shown", false);
        ShadowToast.reset();
    }

    public static void removeUsb() {
        File[] files = USB.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        USB.delete();
        if (madeUsbRoot) {
            USB.getParentFile().delete();
        }
    }

    /** Puts a file of the given bytes on the USB partition. */
    public static File usbFile(String name, byte[] content) throws Exception {
        madeUsbRoot |= !USB.getParentFile().exists();
        USB.mkdirs();
        File file = new File(USB, name);
        Files.write(file.toPath(), content);
        return file;
    }

    /** The su log once it holds expected (the stand-in writes it when the shell's input ends). */
    public static String suLog(String expected) {
        waitFor(() -> read().contains(expected));
        return read();
    }

    public static String read() {
        try {
            return SU_LOG.exists() ? new String(Files.readAllBytes(SU_LOG.toPath()), "UTF-8") : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** Installs a launchable app; returns its launcher activity pkg.Main. */
    public static ComponentName install(String pkg, String label) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        return main;
    }

    public static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The view id in an Activity, Dialog or View. */
    public static View view(Object root, int id) {
        return root instanceof Activity ? ((Activity) root).findViewById(id)
                : root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
    }

    public static String text(Object root, int id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    public static void click(Object root, int id) {
        view(root, id).performClick();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until condition holds; fails after 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TestSupport() {
    }
}
