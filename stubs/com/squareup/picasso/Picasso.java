package com.squareup.picasso;

import android.content.Context;
import android.net.Uri;

/** Stand-in for Picasso, the image loader's entry: loads over okhttp (see stub.StubNet) and BitmapFactory. */
public class Picasso {
    private static Picasso instance;
    final Context context;

    private Picasso(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized Picasso with(Context context) {
        if (instance == null) {
            instance = new Picasso(context);
        }
        return instance;
    }

    public RequestCreator load(String url) {
        return new RequestCreator(this, url, null);
    }

    public RequestCreator load(Uri uri) {
        return new RequestCreator(this, null, uri);
    }
}
