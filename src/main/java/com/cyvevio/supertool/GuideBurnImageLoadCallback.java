package com.cyvevio.supertool;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.a.a.bg;

// Stores the loaded bitmap as the drawable used for markdown images.
final class GuideBurnImageLoadCallback implements bg {

    final GuideBurnImageGetter outer;

    GuideBurnImageLoadCallback(GuideBurnImageGetter outer) {
        this.outer = outer;
    }

    @Override
    public final void a(Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(outer.outer.outer.activity.getApplicationContext().getResources(), bitmap);
        // Every image gets the same bounds from normal_720dp and normal_400dp, whatever the bitmap
        // size.
        drawable.setBounds(0, 0, outer.outer.outer.activity.getResInt(R.dimen.normal_720dp), outer.outer.outer.activity.getResInt(R.dimen.normal_400dp));
        // Only later getDrawable calls see this; text that is already rendered keeps its drawable.
        outer.outer.outer.activity.imageDrawable = drawable;
    }
}
