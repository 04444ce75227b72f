package com.squareup.picasso;

import android.graphics.Bitmap;

/** Stand-in for Picasso's target: onBitmapLoaded receives the decoded bitmap on the main looper. */
public interface Target {
    void onBitmapLoaded(Bitmap bitmap);
}
