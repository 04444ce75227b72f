package com.cyvevio.supertool.guide;

import static com.cyvevio.supertool.TestSupport.SU_LOG;
import static com.cyvevio.supertool.TestSupport.SU_REFUSE;

import com.cyvevio.supertool.view.RootTipToast;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stub.StubServer;

/** What the guide-area tests share: the stand-in server, the su stand-in's files, toasts, waiting. */
public abstract class GuideTestBase {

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
}
