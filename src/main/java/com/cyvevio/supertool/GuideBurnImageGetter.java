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
        // Loading is asynchronous, so the drawable returned is the one stored by an earlier load,
        // not this image.
        com.a.a.aj.a(outer.outer.activity.getApplicationContext()).a(source).a(new GuideBurnImageLoadCallback(this));
        return outer.outer.activity.imageDrawable;
    }
}
