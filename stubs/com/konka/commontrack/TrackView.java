/*
 * Stand-in for the vendor's focus frame (com.konka.commontrack): a view over the screen that draws
 * a frame around the focused view, scaled by its Float tags R.id.track_view_scale_x/_y.
 */
package com.konka.commontrack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.cyvevio.supertool.R;

public class TrackView extends View implements ViewTreeObserver.OnGlobalFocusChangeListener,
        ViewTreeObserver.OnGlobalLayoutListener {
    private final Paint paint = new Paint();
    private final Rect frame = new Rect();
    private boolean following;
    private boolean hidden;
    private boolean trackEnabled = true;

    public TrackView(Context context) {
        super(context);
        setFocusable(false);
        setClickable(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.YELLOW);
    }

    public void init() {
        start();
    }

    public void start() {
        if (!following) {
            following = true;
            getViewTreeObserver().addOnGlobalFocusChangeListener(this);
            getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
        refresh();
    }

    public void onActivityCreated() {
    }

    public void refresh() {
        View focused = getRootView().findFocus();
        if (focused == null || !trackEnabled) {
            frame.setEmpty();
        } else {
            int[] at = new int[2];
            int[] own = new int[2];
            focused.getLocationInWindow(at);
            getLocationInWindow(own);
            float sx = scale(focused, R.id.track_view_scale_x);
            float sy = scale(focused, R.id.track_view_scale_y);
            float cx = at[0] - own[0] + focused.getWidth() / 2f;
            float cy = at[1] - own[1] + focused.getHeight() / 2f;
            float hw = focused.getWidth() * sx / 2f;
            float hh = focused.getHeight() * sy / 2f;
            frame.set((int) (cx - hw), (int) (cy - hh), (int) (cx + hw), (int) (cy + hh));
        }
        invalidate();
    }

    private static float scale(View view, int key) {
        Object tag = view.getTag(key);
        return tag instanceof Float ? (Float) tag : 1.0f;
    }

    public void reset() {
        refresh();
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        invalidate();
    }

    public void setShown(boolean shown) {
        setVisibility(shown ? VISIBLE : GONE);
    }

    public void setShowing(boolean showing) {
        setShown(showing);
    }

    public void setTrackEnabled(boolean enabled) {
        trackEnabled = enabled;
        refresh();
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        refresh();
    }

    @Override
    public void onGlobalLayout() {
        refresh();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hidden && !frame.isEmpty()) {
            canvas.drawRect(frame, paint);
        }
    }
}
