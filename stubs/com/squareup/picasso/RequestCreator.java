package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Response;
import stub.StubNet;

/**
 * Stand-in for Picasso's request builder: bytes over okhttp (http) or from the file or content
 * Uri, decoded on a worker, delivered on the main looper. Failures deliver nothing. An ImageView
 * gets only the result of the last request made for it.
 */
public class RequestCreator {
    private static final Map<ImageView, RequestCreator> LATEST = new WeakHashMap<>();
    private final Picasso loader;
    private final String url;
    private final Uri uri;
    private int width;
    private int height;

    RequestCreator(Picasso loader, String url, Uri uri) {
        this.loader = loader;
        this.url = url;
        this.uri = uri;
    }

    public RequestCreator resize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /** a() and b() are call options that the stand-in does not model: each returns the request as it is. */
    public RequestCreator a() {
        return this;
    }

    public RequestCreator b() {
        return this;
    }

    public void into(final ImageView view) {
        LATEST.put(view, this);
        load(bitmap -> {
            if (LATEST.get(view) == this) {
                view.setImageBitmap(bitmap);
            }
        });
    }

    public void into(final Target target) {
        load(target);
    }

    private void load(final Target target) {
        StubNet.WORKERS.execute(() -> {
            try {
                final Bitmap bitmap = decode();
                if (bitmap != null) {
                    StubNet.post(() -> target.onBitmapLoaded(bitmap));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private Bitmap decode() throws IOException {
        byte[] bytes;
        if (url != null) {
            try (Response response = StubNet.call(url).execute()) {
                if (!response.isSuccessful()) {
                    return null;
                }
                bytes = response.body().bytes();
            }
        } else {
            try (InputStream in = loader.context.getContentResolver().openInputStream(uri)) {
                bytes = in.readAllBytes();
            }
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap != null && width > 0 && height > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }
}
