package com.cyvevio.supertool.appstore;

import static com.cyvevio.supertool.appstore.AppStoreTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.data.StringDialogCallback;
import com.cyvevio.supertool.data.bean.AppStoreAppInfo;
import com.lzy.a.OkGo;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.zip.CRC32;

import okhttp3.Call;
import okhttp3.Response;
import stub.StubServer;

/** STORE-5..8 and STORE-10: the detail page, its download, verify, install and open; the download service. */
@RunWith(RobolectricTestRunner.class)
public class AppDetailPageTest {
    private ActivityController<AppDetailPage> controller;
    private final List<DownloadEventListener> listeners = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        StubServer.startForTests();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        for (DownloadEventListener listener : listeners) {
            DownloadManager.getInstance().removeListener(listener);
        }
    }

    private static AppStoreAppInfo app(String file) {
        AppStoreAppInfo app = new AppStoreAppInfo();
        app.pkgName = "com.example.tvplayer";
        app.fileName = "电视播放器";
        app.version = "3.2";
        app.size = 20480;
        app.apkUrl = "http://api.appstore.example/files/" + file;
        app.iconUrl = "http://api.appstore.example/files/icon-tvplayer.png";
        app.introduce = "直播点播";
        return app;
    }

    private AppDetailPage open(AppStoreAppInfo app) {
        controller = Robolectric.buildActivity(AppDetailPage.class, new Intent().putExtra("appInfo", app)).setup();
        return controller.get();
    }

    private static String label(AppDetailPage page) {
        return ((Button) page.processButton.findViewById(R.id.button1)).getText().toString();
    }

    /** What the test's own listener sees on each event, after the page's listener ran. */
    private List<String> record(AppDetailPage page) {
        List<String> labels = new ArrayList<>();
        listen(task -> labels.add(label(page)));
        return labels;
    }

    private void listen(DownloadEventListener listener) {
        listeners.add(listener);
        DownloadManager.getInstance().addListener(listener);
    }

    /** The info of the first app of the store's hot list, as its tile click hands it on. */
    private static AppStoreAppInfo fromStoreList() throws Exception {
        StubServer.setData("apps.json", AppStoreTest.apps(1, "ROOT工具", 0));
        AppStoreActivity.currentTab = 1;
        ActivityController<AppStoreActivity> store = Robolectric.buildActivity(AppStoreActivity.class).setup();
        ViewPager pager = store.get().findViewById(R.id.hot_app_viewpager);
        await(() -> pager.getChildCount() > 0);
        ((GridView) pager.getChildAt(0)).performItemClick(null, 0, 0);
        Intent started = shadowOf(store.get()).getNextStartedActivity();
        store.pause().stop().destroy();
        StubServer.resetData();
        return (AppStoreAppInfo) started.getSerializableExtra("appInfo");
    }

    private static String suLog() throws Exception {
        File log = new File(System.getenv("SU_LOG"));
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
    }

    private static void installPackage(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void detailPageShowsAppAndDownloadButton() {
        AppDetailPage page = open(app("tvplayer-3.2.apk"));
        assertEquals("电视播放器", ((TextView) page.findViewById(R.id.app_detail_name)).getText().toString());
        assertEquals("版本：3.2", ((TextView) page.findViewById(R.id.app_detail_version)).getText().toString());
        assertEquals("直播点播", ((TextView) page.findViewById(R.id.app_detail_introduce)).getText().toString());
        assertEquals("下载", label(page));
    }

    @Test
    public void downloadVerifiesAndInstallsThenOpens() throws Exception {
        AppDetailPage page = open(fromStoreList());
        List<String> labels = record(page);
        page.processButton.performClick();
        await(() -> labels.contains("安装中..."));
        assertEquals("等待中...", labels.get(0));
        assertTrue(labels.toString(), labels.get(1).startsWith("下载中\t"));
        String path = page.getFilesDir().getPath() + File.separator + "com.example.app1";
        await(() -> {
            try {
                return suLog().contains("pm install -r " + path);
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(page.appInfo.size, new File(path).length());

        installPackage("com.example.app1");
        page.sendBroadcast(new Intent("com.cyvevio.apphelp.package_changed"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("打开", label(page));
    }

    @Test
    public void clickWhileDownloadingPausesAndContinueResumes() throws Exception {
        byte[] apk = new byte[2000];
        CRC32 crc = new CRC32();
        crc.update(apk);
        CountDownLatch release = new CountDownLatch(1);
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            Thread serving = new Thread(() -> {
                for (int n = 0; n < 2; n++) {
                    try (Socket socket = server.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                        while (!in.readLine().isEmpty()) {
                        }
                        OutputStream out = socket.getOutputStream();
                        out.write("HTTP/1.1 200 OK\r\nContent-Length: 2000\r\nConnection: close\r\n\r\n".getBytes());
                        out.write(apk, 0, 1000);
                        out.flush();
                        if (n == 0) {
                            release.await();
                        }
                        out.write(apk, 1000, 1000);
                    } catch (Exception e) {
                    }
                }
            });
            serving.setDaemon(true);
            serving.start();
            AppStoreAppInfo app = app("slow.apk");
            app.apkUrl = "http://127.0.0.1:" + server.getLocalPort() + "/slow.apk";
            app.crc32 = Long.toHexString(crc.getValue());
            AppDetailPage page = open(app);
            List<String> labels = record(page);
            listen(task -> {
                if (page.processButton.getState() == 2 && !labels.contains("继续")) {
                    page.processButton.performClick();
                }
            });
            page.processButton.performClick();
            await(() -> labels.contains("继续"));
            assertEquals(6, page.processButton.getState());
            assertEquals("下载中\t50%\t点击取消", labels.get(labels.indexOf("继续") - 1));
            release.countDown();
            page.processButton.performClick();
            await(() -> labels.contains("安装中..."));
        }
    }

    @Test
    public void badChecksumOrServerErrorOffersRetry() throws Exception {
        AppDetailPage page = open(app("tvplayer-3.2.apk"));
        page.appInfo.crc32 = "1";
        List<String> labels = record(page);
        page.processButton.performClick();
        await(() -> labels.contains("下载失败，点击重试"));
        assertTrue(labels.get(labels.size() - 2).startsWith("下载中"));
        assertFalse(new File(page.getFilesDir(), "com.example.tvplayer").exists());

        page.appInfo.apkUrl = "http://api.appstore.example/no-such-file";
        labels.clear();
        page.processButton.performClick();
        await(() -> labels.contains("下载失败，点击重试"));
        assertEquals("[等待中..., 下载失败，点击重试]", labels.toString());
    }

    @Test
    public void installedAppOpensFromDetailPage() {
        installPackage("com.example.tvplayer");
        AppDetailPage page = open(app("tvplayer-3.2.apk"));
        assertEquals("打开", label(page));
        page.processButton.performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals("com.example.tvplayer.Main", started.getComponent().getClassName());

        page.appInfo.pkgName = "com.example.gone";
        page.processButton.performClick();
        assertEquals("该应用不能直接打开", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadServiceReportsTaskToEveryListener() throws Exception {
        String url = "http://api.appstore.example/files/service.apk";
        String path = RuntimeEnvironment.getApplication().getFilesDir() + "/service.apk";
        List<Byte> states = new ArrayList<>();
        DownloadEventListener listener = task -> {
            if (url.equals(task.y())) {
                states.add(task.u());
            }
        };
        DownloadManager.getInstance().addListener(listener);
        DownloadManager.getInstance().addListener(listener);
        int id = DownloadManager.getInstance().enqueue(url, path);
        await(() -> states.contains((byte) -3));
        DownloadManager.getInstance().removeListener(listener);
        assertEquals(1, (int) states.get(0));
        assertEquals(1, states.stream().filter(s -> s == -3).count());
        assertTrue(id != 0);
        assertTrue(new File(path).length() >= 20 * 1024);
    }

    @Test
    public void stringRequestShowsDialogUntilReply() throws Exception {
        AppDetailPage page = open(app("tvplayer-3.2.apk"));
        List<String> bodies = new ArrayList<>();
        OkGo.a("http://api.firmware-hub.example/tutorial?brand=none").a(new StringDialogCallback(page) {
            @Override
            public void onSuccess(Object body, Call call, Response response) {
                bodies.add((String) body);
            }
        });
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        await(() -> !bodies.isEmpty());
        assertFalse(dialog.isShowing());
        assertTrue(bodies.get(0).length() > 0);
    }
}
