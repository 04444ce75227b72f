package com.cyvevio.supertool;

import android.graphics.drawable.Drawable;
import android.text.Html;

// Image getter for markdown images.
final class GuideBurnImageGetter implements Html.ImageGetter {

    final GuideBurnMarkdownTask outer;

    GuideBurnImageGetter(GuideBurnMarkdownTask outer) {
        this.outer = outer;
    }

    @Override
    public final Drawable getDrawable(String source) {
        // Loading is asynchronous, so the drawable returned is this image's holder, which the load
        // callback fills.
        GuideBurnImageLoadCallback callback = new GuideBurnImageLoadCallback(this);
        com.squareup.picasso.Picasso.with(outer.outer.activity.getApplicationContext()).load(source).into(callback);
        return callback.holder;
    }
}
