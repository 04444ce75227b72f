package com.cyvevio.supertool.guide;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyvevio.supertool.view.RootTipToast;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/** What the guide-area tests share: the stand-in server, the su stand-in's files, toasts, waiting. */
public abstract class GuideTestBase {
    static final File SU_LOG = new File(System.getenv("SU_LOG"));
    static final File SU_REFUSE = new File(System.getenv("SU_REFUSE"));

    @Before
    public void startServer() throws Exception {
        StubServer.startForTests();
        SU_REFUSE.delete();
        SU_LOG.delete();
        newToast();
    }

    @After
    public void resetServer() {
        StubServer.resetData();
        SU_REFUSE.delete();
    }

    /** RootTipToast skips a repeat while its last tip is up; under Robolectric it never goes down. */
    static void newToast() throws Exception {
        Field shown = RootTipToast.class.getDeclaredField("shown");
        shown.setAccessible(true);
        shown.set(null, false);
        ShadowToast.reset();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static String suLog() {
        try {
            return SU_LOG.exists() ? new String(Files.readAllBytes(SU_LOG.toPath()), "UTF-8") : "";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
