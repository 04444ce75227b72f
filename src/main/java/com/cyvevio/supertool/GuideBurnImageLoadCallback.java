/*
 * Each callback owns an empty LevelListDrawable holder sized from the 720dp by 400dp dimensions,
 * so the markdown text lays out room for the image before it arrives.
 */
package com.cyvevio.supertool;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;

import com.squareup.picasso.Target;

// Puts the loaded bitmap into the holder that the image getter returned for it.
final class GuideBurnImageLoadCallback implements Target {

    final GuideBurnImageGetter outer;
    final LevelListDrawable holder = new LevelListDrawable();

    GuideBurnImageLoadCallback(GuideBurnImageGetter outer) {
        this.outer = outer;
        holder.setBounds(0, 0, outer.outer.outer.activity.getResInt(R.dimen.normal_720dp), outer.outer.outer.activity.getResInt(R.dimen.normal_400dp));
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(outer.outer.outer.activity.getApplicationContext().getResources(), bitmap);
        drawable.setBounds(0, 0, outer.outer.outer.activity.getResInt(R.dimen.normal_720dp), outer.outer.outer.activity.getResInt(R.dimen.normal_400dp));
        // The bitmap gets the holder's bounds and becomes level 0, the holder's default level, so
        // it shows once markdownView is invalidated.
        holder.addLevel(0, 0, drawable);
        outer.outer.outer.activity.markdownView.invalidate();
    }
}
