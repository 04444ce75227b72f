package com.squareup.picasso;

import android.graphics.Bitmap;

/** Stand-in for Picasso's target: a(bitmap), for onBitmapLoaded, receives the decoded bitmap on the main looper. */
public interface Target {
    void a(Bitmap bitmap);
}
