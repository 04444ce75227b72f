package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

/**
 * Test host stand-in: Robolectric 4.18.1's wallpaper shadow names this Android 16 class, which the
 * sdk 35 framework lacks, so WallpaperManager could not load in tests without it.
 */
public final class WallpaperDescription {
    public SparseArray<Rect> getCropHints() {
        return new SparseArray<Rect>();
    }
}
