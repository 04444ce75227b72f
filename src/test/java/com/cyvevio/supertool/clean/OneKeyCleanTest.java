/*
 * Sends the one-key clean broadcast to BootCompletedReceiver and follows the float animation
 * service it starts until its result toast appears. The toast text is checked against the
 * installed apps' memory and cache sizes or, without root and with nothing to stop, against the
 * share of memory left. Another test calls CacheSizeAccumulator from several threads at once to
 * show that no size callback is lost, and a last one starts the service with no intent.
 * ProcessMemoryShadow supplies per-pid memory, and SU_LOG and SU_REFUSE are reset around each
 * test.
 */
package com.cyvevio.supertool.clean;

import static com.cyvevio.supertool.TestSupport.SU_LOG;
import static com.cyvevio.supertool.TestSupport.SU_REFUSE;
import static com.cyvevio.supertool.clean.CleanTestSupport.installApps;
import static com.cyvevio.supertool.TestSupport.suLog;
import static com.cyvevio.supertool.clean.CleanTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageStats;
import android.os.Message;

import com.cyvevio.supertool.background.BootCompletedReceiver;
import com.cyvevio.supertool.common.AppUtils;
import com.cyvevio.supertool.view.CustomToast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * CLEAN-9 the ONE_KEY_CLEAN broadcast with the float animation and its toast; CLEAN-11/12 the sizes
 * and memory figures it shows. CLEAN-10, the Home-key clean, is background.KeepAliveTest's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CleanTestSupport.ProcessMemoryShadow.class)
public class OneKeyCleanTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clearLog() {
        SU_LOG.delete();
    }

    @After
    public void root() {
        SU_REFUSE.delete();
    }

    /** Runs the broadcast off the main thread, as a device's binder threads let the size callbacks in. */
    private String floatToastAfterBroadcast() throws Exception {
        // waitUntil idles the main looper in 100 ms steps while it polls this thread, so work the
        // receiver hands to the main thread can run before the thread ends.
        final Thread receiver = new Thread(() -> new BootCompletedReceiver().onReceive(app,
                new Intent("CYVEVIO.ACTION.ONE_KEY_CLEAN")));
        receiver.start();
        waitUntil(() -> !receiver.isAlive());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CleanFloatAnimationService.class.getName(), started.getComponent().getClassName());

        // Robolectric does not run started services by itself, so the recorded intent is replayed
        // into a built service; tracking is on while the float view is attached, and both end once
        // the toast shows, after which the service stops itself.
        ServiceController<CleanFloatAnimationService> controller =
                Robolectric.buildService(CleanFloatAnimationService.class, started).create().startCommand(0, 1);
        assertTrue(AppUtils.trackEnabled);
        assertTrue(controller.get().floatView.floatView.isAttachedToWindow());
        waitUntil(() -> ShadowToast.getLatestToast() instanceof CustomToast);
        assertFalse(AppUtils.trackEnabled);
        assertFalse(controller.get().floatView.floatView.isAttachedToWindow());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        return ((CustomToast) ShadowToast.getLatestToast()).textView.getText().toString();
    }

    @Test
    public void broadcastCleansAndTheFloatToastTellsWhatWasFreed() throws Exception {
        installApps(2, 2048, 30 * 1024);
        // Two apps of 2048 kB each free 2 × 2048 = 4096 kB, shown as 4.00MB; each has 30 × 1024
        // bytes of cache and the app's own package has none, which gives 60.00KB.
        assertEquals("4.00MB内存60.00KB缓存\n被大刀砍掉", floatToastAfterBroadcast());
        String log = suLog("app1");
        assertTrue(log, log.contains("am force-stop com.example.app0\n"));
        assertTrue(log, log.contains("am force-stop com.example.app1\n"));
        assertTrue(log, log.contains("rm -rf "));
    }

    @Test
    public void cleanTvWithoutRootShowsMemoryLeft() throws Exception {
        installApps(0, 0, 0);
        SU_REFUSE.createNewFile();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // With availMem set to a quarter of getTotalMemory, the free share shows as 25%.
        memory.availMem = SystemMemoryInfo.getTotalMemory() / 4;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        assertEquals("25%内存剩余\n电视已经很干净了", floatToastAfterBroadcast());
    }

    @Test
    public void sizeCallbacksOnSeveralThreadsAllCount() throws Exception {
        // Four threads each deliver 100000 callbacks of cacheSize 1 into one calculator, each
        // thread through its own accumulator; any update lost to a race would leave cacheTotal
        // below 4 × 100000 = 400000.
        final CleanSizeCalculator calculator = new CleanSizeCalculator();
        final PackageStats stats = new PackageStats("com.example.app0");
        stats.cacheSize = 1;
        Thread[] binders = new Thread[4];
        for (int i = 0; i < binders.length; i++) {
            final CacheSizeAccumulator callback = new CacheSizeAccumulator(calculator);
            binders[i] = new Thread(() -> {
                for (int j = 0; j < 100000; j++) {
                    callback.onGetStatsCompleted(stats, true);
                }
            });
            binders[i].start();
        }
        for (Thread binder : binders) {
            binder.join();
        }
        assertEquals(400000, calculator.cacheTotal);
    }

    @Test
    public void restartWithoutIntentShowsNothing() {
        CleanFloatAnimationService service = Robolectric.buildService(CleanFloatAnimationService.class).create().get();
        // A null intent, as on a restart of the service, starts no float animation, so tracking
        // stays off.
        service.onStartCommand(null, 0, 1);
        assertFalse(AppUtils.trackEnabled);
        // The result message of a service already collected is dropped.
        service.animator.serviceRef.clear();
        service.animator.handleMessage(Message.obtain(service.animator, 1));
    }
}
