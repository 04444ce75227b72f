package stub;

import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in plumbing shared by the HTTP, download and image stand-ins: one okhttp client, worker
 * threads, delivery on the main looper, the download of a GET into a file, and the route of
 * *.example hosts to the stand-in server named by the system property stub.server ("host:port").
 */
public final class StubNet {
    public static final OkHttpClient CLIENT = new OkHttpClient();
    public static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-worker");
        t.setDaemon(true);
        return t;
    });

    private StubNet() {
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** A GET call for url; a *.example host goes to the stand-in server with the original Host header. */
    public static Call call(String url) {
        HttpUrl u = HttpUrl.get(url);
        Request.Builder builder = new Request.Builder();
        String server = System.getProperty("stub.server");
        if (server != null && u.host().endsWith(".example")) {
            HttpUrl s = HttpUrl.get("http://" + server);
            builder.header("Host", u.host());
            u = u.newBuilder().scheme("http").host(s.host()).port(s.port()).build();
        }
        return CLIENT.newCall(builder.url(u).build());
    }

    /** Told the bytes written so far and the total (-1 if unknown) after each block; report at most every 100 ms. */
    public interface Progress {
        void update(long soFar, long total, boolean report);
    }

    /** Runs the GET call on this thread and writes its body to path; a status other than 2xx throws. */
    public static void download(Call call, String path, Progress progress) throws IOException {
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            long total = response.body().contentLength();
            InputStream in = response.body().byteStream();
            try (OutputStream out = new FileOutputStream(path)) {
                byte[] buffer = new byte[8192];
                long soFar = 0;
                long last = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    soFar += n;
                    boolean report = System.currentTimeMillis() - last >= 100;
                    if (report) {
                        last = System.currentTimeMillis();
                    }
                    progress.update(soFar, total, report);
                }
            }
        }
    }
}
