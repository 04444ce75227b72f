package stub;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Stand-in plumbing shared by the HTTP, download and image stand-ins: one okhttp client, worker
 * threads, delivery on the main looper, and the route of *.example hosts to the stand-in server
 * named by the system property stub.server ("host:port" or "http://host:port").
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

    /** A GET for url; a *.example host goes to the stand-in server with the original Host header. */
    public static Request.Builder request(String url) {
        HttpUrl u = HttpUrl.get(url);
        Request.Builder builder = new Request.Builder();
        String server = System.getProperty("stub.server");
        if (server != null && u.host().endsWith(".example")) {
            HttpUrl s = HttpUrl.get(server.contains("://") ? server : "http://" + server);
            builder.header("Host", u.host());
            u = u.newBuilder().scheme("http").host(s.host()).port(s.port()).build();
        }
        return builder.url(u);
    }
}
