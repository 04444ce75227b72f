/*
 * Robolectric tests for AppDetailPage, its download button, DownloadManager and
 * StringDialogCallback, with StubServer started before each test. Pages are opened with an
 * AppStoreAppInfo extra, either taken from a click in AppStoreActivity or built directly. record()
 * adds listeners to the manager from DownloadManager.getInstance() and captures the button's label
 * at each event, so tests can assert the order of states. Listeners are kept in a list so tearDown
 * can remove them. One test serves a paused download from its own loopback socket.
 */
package com.cyvevio.supertool.appstore;

import static com.cyvevio.supertool.TestSupport.install;
import static com.cyvevio.supertool.TestSupport.read;
import static com.cyvevio.supertool.TestSupport.text;
import static com.cyvevio.supertool.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.GridView;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.data.StringDialogCallback;
import com.cyvevio.supertool.data.bean.AppStoreAppInfo;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import okhttp3.Call;
import okhttp3.Response;
import stub.StubServer;

/** STORE-5..8 and STORE-10: detail page, download, verify, install, open; download service; dialog request. */
@RunWith(RobolectricTestRunner.class)
public class AppDetailPageTest {
    /**
     * Set by open, which every test calls, so tearDown can always destroy the page.
     */
    private ActivityController<AppDetailPage> controller;
    /**
     * Every listener added to the shared manager, so tearDown can take them off again.
     */
    private final List<DownloadEventListener> listeners = new ArrayList<>();

    @Before
    public void startServer() {
        StubServer.startForTests();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        for (DownloadEventListener listener : listeners) {
            DownloadManager.getInstance().removeListener(listener);
        }
    }

    /**
     * Builds the info directly; crc32 and size are left unset unless a test fills them in.
     */
    private static AppStoreAppInfo app(String apkUrl) {
        AppStoreAppInfo app = new AppStoreAppInfo();
        app.pkgName = "com.example.tvplayer";
        app.apkUrl = apkUrl;
        app.iconUrl = "http://api.appstore.example/files/icon-tvplayer.png";
        return app;
    }

    /** The info of the store's first hot app, as its tile click hands it on. */
    private static AppStoreAppInfo fromStoreList() throws Exception {
        StubServer.setData("apps.json", AppStoreTest.apps(1, "ROOT工具", 0));
        AppStoreActivity.currentTab = 1;
        ActivityController<AppStoreActivity> store = Robolectric.buildActivity(AppStoreActivity.class).setup();
        ViewPager pager = store.get().findViewById(R.id.hot_app_viewpager);
        waitFor(() -> pager.getChildCount() > 0);
        ((GridView) pager.getChildAt(0)).performItemClick(null, 0, 0);
        Intent started = shadowOf(store.get()).getNextStartedActivity();
        store.pause().stop().destroy();
        StubServer.resetData();
        return (AppStoreAppInfo) started.getSerializableExtra("appInfo");
    }

    private AppDetailPage open(AppStoreAppInfo app) {
        controller = Robolectric.buildActivity(AppDetailPage.class, new Intent().putExtra("appInfo", app)).setup();
        return controller.get();
    }

    private static String label(AppDetailPage page) {
        // The visible label is the inner button1's text, not the ProcessButton's own.
        return ((Button) page.processButton.findViewById(R.id.button1)).getText().toString();
    }

    /** Adds a listener after the page's own, so it sees the label each event left. */
    private List<String> record(AppDetailPage page, DownloadEventListener then) {
        // The listener reads the label first and then runs the test's action. An action that
        // clicks the button therefore affects only later entries.
        List<String> labels = new ArrayList<>();
        listeners.add(task -> {
            labels.add(label(page));
            then.onDownloadEvent(task);
        });
        DownloadManager.getInstance().addListener(listeners.get(listeners.size() - 1));
        return labels;
    }

    @Test
    public void detailPageShowsClickedApp() throws Exception {
        AppDetailPage page = open(fromStoreList());
        assertEquals("应用1", text(page, R.id.app_detail_name));
        assertEquals("版本：1.1", text(page, R.id.app_detail_version));
        assertEquals("介绍1", text(page, R.id.app_detail_introduce));
        assertEquals("下载", label(page));
        // A button built in code has the same bar and label.
        com.cyvevio.supertool.view.ProcessButton built = new com.cyvevio.supertool.view.ProcessButton(page, 0);
        built.setProgress(42);
        assertEquals("下载中\t42%\t点击取消", ((Button) built.findViewById(R.id.button1)).getText().toString());
    }

    @Test
    public void downloadVerifiesAndInstallsThenOpens() throws Exception {
        AppDetailPage page = open(fromStoreList());
        List<String> labels = record(page, task -> { });
        page.processButton.performClick();
        // The download first reports 等待中..., then a 下载中 label, and installing begins only after
        // the file is complete.
        waitFor(() -> labels.contains("安装中..."));
        assertEquals("等待中...", labels.get(0));
        assertTrue(labels.toString(), labels.get(1).startsWith("下载中\t"));
        String path = page.getFilesDir() + File.separator + "com.example.app1";
        // The saved file, named after the package in the files folder, matches the size the store
        // listed.
        assertEquals(page.appInfo.size, new File(path).length());
        waitFor(() -> read().contains("pm install -r " + path));

        install("com.example.app1", "App 1");
        // The label turns to 打开 only after the package is registered and the package_changed
        // broadcast is delivered.
        page.sendBroadcast(new Intent("com.cyvevio.apphelp.package_changed"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("打开", label(page));
    }

    @Test
    public void clickWhileDownloadingPausesAndContinueResumes() throws Exception {
        // 2000 zero bytes whose CRC32, in hex, is set as the expected checksum, so the finished
        // download passes verification.
        byte[] apk = new byte[2000];
        CRC32 crc = new CRC32();
        crc.update(apk);
        CountDownLatch release = new CountDownLatch(1);
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            // the first answer stops half-way until released, the second is whole
            Thread serving = new Thread(() -> {
                // Serves two connections. The first sends 1000 bytes and waits up to 60 s for
                // release before the rest; on the second, await(0) returns at once, so the body is
                // sent whole.
                for (int n = 0; n < 2; n++) {
                    try (Socket socket = server.accept(); OutputStream out = socket.getOutputStream()) {
                        socket.getInputStream().read(new byte[4096]);
                        out.write("HTTP/1.1 200 OK\r\nContent-Length: 2000\r\n\r\n".getBytes());
                        out.write(apk, 0, 1000);
                        out.flush();
                        release.await(n == 0 ? 60 : 0, TimeUnit.SECONDS);
                        out.write(apk, 1000, 1000);
                    } catch (Exception e) {
                    }
                }
            });
            serving.start();
            AppStoreAppInfo app = app("http://127.0.0.1:" + server.getLocalPort() + "/slow.apk");
            app.crc32 = Long.toHexString(crc.getValue());
            AppDetailPage page = open(app);
            // Makes sure the listener clicks only once, at the first event where the button's
            // state is 2.
            boolean[] clicked = {false};
            List<String> labels = record(page, task -> {
                if (page.processButton.getState() == 2 && !clicked[0]) {
                    clicked[0] = true;
                    page.processButton.performClick();
                }
            });
            page.processButton.performClick();
            waitFor(() -> labels.contains("继续"));
            // The pause click came while 1000 of the 2000 bytes had arrived, so the label just
            // before 继续 reads 50%.
            assertEquals("下载中\t50%\t点击取消", labels.get(labels.indexOf("继续") - 1));
            // Releasing the first connection before the resume click lets that request end. The
            // resume then fetches from the second connection and completes verification.
            release.countDown();
            page.processButton.performClick();
            waitFor(() -> labels.contains("安装中..."));
        }
    }

    @Test
    public void badChecksumOrServerErrorOffersRetry() throws Exception {
        AppDetailPage page = open(app("http://api.appstore.example/files/tvplayer-3.2.apk"));
        // A checksum that cannot match the downloaded file makes the finished download fail and
        // delete the file.
        page.appInfo.crc32 = "1";
        List<String> labels = record(page, task -> { });
        page.processButton.performClick();
        waitFor(() -> labels.contains("下载失败，点击重试"));
        assertTrue(labels.get(labels.size() - 2).startsWith("下载中"));
        assertFalse(new File(page.getFilesDir(), "com.example.tvplayer").exists());

        // A missing URL fails before any progress, so the labels go straight from 等待中... to the
        // failure label.
        page.appInfo.apkUrl = "http://api.appstore.example/no-such-file";
        labels.clear();
        page.processButton.performClick();
        waitFor(() -> labels.contains("下载失败，点击重试"));
        assertEquals("[等待中..., 下载失败，点击重试]", labels.toString());
    }

    @Test
    public void installedAppOpensFromDetailPage() {
        // The package is installed before the page opens, so the button starts as 打开 without
        // downloading.
        install("com.example.tvplayer", "TV Player");
        AppDetailPage page = open(app("http://api.appstore.example/files/tvplayer-3.2.apk"));
        assertEquals("打开", label(page));
        page.processButton.performClick();
        assertEquals("com.example.tvplayer.Main", shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // With a package name that has no launch entry, a click shows a toast instead of starting
        // anything.
        page.appInfo.pkgName = "com.example.gone";
        page.processButton.performClick();
        assertEquals("该应用不能直接打开", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadServiceReportsTaskToEveryListener() throws Exception {
        open(app("unused"));
        String url = "http://api.appstore.example/files/service.apk";
        String path = RuntimeEnvironment.getApplication().getFilesDir() + "/service.apk";
        List<Byte> states = new ArrayList<>();
        // Records the status only for this URL's task and 0 for any other. Adding the same
        // listener twice is then shown to deliver each event once: one -3 status appears.
        listeners.add(task -> states.add(url.equals(task.getTag()) ? task.getStatus() : 0));
        DownloadManager.getInstance().addListener(listeners.get(0));
        DownloadManager.getInstance().addListener(listeners.get(0));
        DownloadManager.getInstance().enqueue(url, path);
        waitFor(() -> states.contains((byte) -3));
        assertEquals(1, (int) states.get(0));
        assertEquals(1, states.stream().filter(s -> s == -3).count());
        // The stub's file for this URL is at least 20 KiB, and the manager writes it to the given
        // path.
        assertTrue(new File(path).length() >= 20 * 1024);
    }

    @Test
    public void stringRequestShowsDialogUntilReply() throws Exception {
        AppDetailPage page = open(app("unused"));
        List<String> bodies = new ArrayList<>();
        // StringDialogCallback shows a ProgressDialog as soon as the request starts and dismisses
        // it by the time onSuccess receives the body.
        OkGo.get("http://api.firmware-hub.example/tutorial?brand=none").execute(new StringDialogCallback(page) {
            @Override
            public void onSuccess(Object body, Call call, Response response) {
                bodies.add((String) body);
            }
        });
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        waitFor(() -> !bodies.isEmpty());
        assertFalse(dialog.isShowing());
        assertTrue(bodies.get(0).length() > 0);
    }
}
