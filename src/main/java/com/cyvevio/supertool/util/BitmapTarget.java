/*
 * Picasso target that shows a loaded bitmap as the top compound drawable of a TextView, drawn at
 * the width and height that ImageLoader passes in.
 */
package com.cyvevio.supertool.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.squareup.picasso.Target;

/**
 *自定义Target,加载到TextView
 */
final class BitmapTarget implements Target {
    final ImageLoader loader;
    private final TextView textView;
    private final int[] size;

    BitmapTarget(ImageLoader loader, int[] size, TextView textView) {
        this.loader = loader;
        this.size = size;
        this.textView = textView;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        // setCompoundDrawables draws at the drawable's bounds, so these must be set first; size
        // {48, 48} draws a 48x48 image above the text.
        drawable.setBounds(0, 0, size[0], size[1]);
        textView.setCompoundDrawables(null, drawable, null, null);
    }
}
