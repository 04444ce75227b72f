package com.a.a;

import android.graphics.Bitmap;

/** Stand-in for the image loader's target: receives the decoded bitmap on the main looper. */
public interface bg {
    void a(Bitmap bitmap);
}
