package com.cyvevio.supertool.stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevio.supertool.appstore.DownloadManager;
import com.cyvevio.supertool.data.JsonCallback;
import com.cyvevio.supertool.data.bean.AppStoreAppInfo;
import com.cyvevio.supertool.data.bean.DDResponse;
import com.cyvevio.supertool.data.bean.FontInfo;
import com.cyvevio.supertool.data.bean.ImgUpdateInfo;
import com.cyvevio.supertool.util.FileHashUtils;
import com.cyvevio.supertool.util.FileVerifier;
import com.cyvevio.supertool.util.ImageLoader;
import com.lzy.a.OkGo;
import com.lzy.okserver.download.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Call;
import okhttp3.Response;
import stub.StubServer;

/** The outside libraries' stand-ins, as the app's code drives them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OutsideLibrariesTest {
    private final List<Object> results = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        StubServer.startForTests();
        app = RuntimeEnvironment.getApplication();
    }

    /** A typed JsonCallback gets the server's list; a non-zero resultCode reaches onError as thrown. */
    @Test
    public void getBringsListOrError() throws Exception {
        DDResponse<List<AppStoreAppInfo>> apps = (DDResponse<List<AppStoreAppInfo>>) get("http://api.appstore.example/appstore/share?category=ROOT工具",
                new JsonCallback<DDResponse<List<AppStoreAppInfo>>>() {
                    public void onSuccess(DDResponse<List<AppStoreAppInfo>> t, Call call, Response response) {
                        results.add(t);
                    }
                });
        assertEquals(2, apps.data.size());
        assertEquals("一键ROOT", apps.data.get(0).fileName);
        assertEquals("授权管理", apps.data.get(1).fileName);

        Object error = get("http://api.romsite.example/model/availableUpgradePackage?model=DD-NONE", roms());
        assertEquals("IMG NOT FOUND", ((IllegalStateException) error).getMessage());
    }

    /** FileDownloader, through the store's DownloadManager: pending, progress, completed; CRC as answered. */
    @Test
    public void fileDownloaderTaskDownloads() throws Exception {
        FontInfo font = ((DDResponse<List<FontInfo>>) get("https://api.fontserver.example/fonts", new JsonCallback<DDResponse<List<FontInfo>>>() {
            public void onSuccess(DDResponse<List<FontInfo>> t, Call call, Response response) {
                results.add(t);
            }
        })).data.get(0);
        List<Byte> statuses = new ArrayList<>();
        DownloadManager.getInstance().addListener(task -> statuses.add(task.u()));
        String path = app.getFilesDir() + "/font.ttf";
        DownloadManager.getInstance().enqueue(font.url, path);
        await(() -> statuses.contains((byte) -3) || statuses.contains((byte) -1));
        assertEquals(1, (byte) statuses.get(0));
        assertTrue(statuses.contains((byte) 3));
        assertEquals(-3, (byte) statuses.get(statuses.size() - 1));
        assertEquals(font.size, new File(path).length());
        assertTrue(FileHashUtils.checkFileCRC(path, font.crc));
    }

    /** OkServer: progress while downloading, one finish with state 4; the zip's MD5 is the answered one. */
    @Test
    public void okServerTaskDownloads() throws Exception {
        ImgUpdateInfo rom = ((DDResponse<List<ImgUpdateInfo>>) get(
                "http://api.romsite.example/model/availableUpgradePackage?model=DD-KONKA-001", roms())).data.get(0);
        int[] progress = new int[1];
        List<com.lzy.okserver.download.a_2> finished = new ArrayList<>();
        com.lzy.okserver.download.b manager = DownloadService.a();
        manager.c(app.getFilesDir() + File.separator);
        manager.a(rom.url, OkGo.a(rom.url), new com.lzy.okserver.a.a_2() {
            public void b(com.lzy.okserver.download.a_2 task) {
                assertEquals(2, task.h());
                progress[0]++;
            }

            public void a(com.lzy.okserver.download.a_2 task) {
                finished.add(task);
            }

            public void a(String message) {
                throw new AssertionError(message);
            }
        });
        await(() -> !finished.isEmpty());
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, finished.size());
        assertTrue(progress[0] > 0);
        assertEquals(4, manager.b(rom.url).h());
        assertEquals(app.getFilesDir() + "/rom-konka-001.zip", finished.get(0).c());
        assertTrue(FileVerifier.verify(finished.get(0).c(), rom.md5));
    }

    /** An image URL lands in an ImageView; markdown renders with its image through the getter. */
    @Test
    public void imageAndMarkdown() throws Exception {
        ImageView view = new ImageView(app);
        ImageLoader.getInstance(app);
        ImageLoader.load("http://api.fontserver.example/files/fz-cartoon.png", view);
        await(() -> view.getDrawable() != null);
        assertEquals(64, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

        List<String> sources = new ArrayList<>();
        Spanned text = com.zzhoujay.markdown.a_2.a("# 教程\n\n![图](http://api.firmware-hub.example/files/guide-usb.png)",
                source -> {
                    sources.add(source);
                    ColorDrawable drawable = new ColorDrawable();
                    drawable.setBounds(0, 0, 10, 10);
                    return drawable;
                }, new TextView(app));
        assertTrue(text.toString().startsWith("教程"));
        assertEquals("http://api.firmware-hub.example/files/guide-usb.png", sources.get(0));
        assertEquals(1, text.getSpans(0, text.length(), ImageSpan.class).length);
    }

    private JsonCallback<DDResponse<List<ImgUpdateInfo>>> roms() {
        return new JsonCallback<DDResponse<List<ImgUpdateInfo>>>() {
            public void onSuccess(DDResponse<List<ImgUpdateInfo>> t, Call call, Response response) {
                results.add(t);
            }

            public void onError(Call call, Response response, Exception e) {
                results.add(e);
            }
        };
    }

    /** GETs url through the stand-in and returns what the callback received: the answer or the error. */
    private Object get(String url, JsonCallback<?> callback) throws Exception {
        results.clear();
        OkGo.a(url).a(callback);
        await(() -> !results.isEmpty());
        return results.get(0);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
