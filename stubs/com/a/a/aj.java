package com.a.a;

import android.content.Context;
import android.net.Uri;

/** Stand-in for the image loader's entry: loads over okhttp (see stub.StubNet) and BitmapFactory. */
public class aj {
    private static aj instance;
    final Context context;

    private aj(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized aj a(Context context) {
        if (instance == null) {
            instance = new aj(context);
        }
        return instance;
    }

    public ImageRequest a(String url) {
        return new ImageRequest(this, url, null);
    }

    public ImageRequest a(Uri uri) {
        return new ImageRequest(this, null, uri);
    }
}
