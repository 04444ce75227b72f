/*
 * Draws a red polyline through the points added, in order, with addPoint. Each point is a map
 * keyed Xpos and Ypos, and onDraw joins every point to the one before it, so zero or one point
 * draws nothing.
 */
package com.cyvevio.supertool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineView extends View {

    private List<Map<String, Integer>> points = new ArrayList<>();
    Paint paint = new Paint();

    public LineView(Context context) {
        super(context);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Points are never removed, and each call redraws the whole list, so drawing cost grows with
     * every point added.
     */
    public final void addPoint(int x, int y) {
        Map<String, Integer> map = new HashMap<>();
        map.put("Xpos", x);
        map.put("Ypos", y);
        this.points.add(map);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.paint.setColor(Color.RED);
        this.paint.setAntiAlias(true);
        int i = 0;
        while (i < this.points.size()) {
            if (i > 0) {
                canvas.drawLine(this.points.get(i - 1).get("Xpos").intValue(),
                        this.points.get(i - 1).get("Ypos").intValue(),
                        this.points.get(i).get("Xpos").intValue(),
                        this.points.get(i).get("Ypos").intValue(),
                        this.paint);
                // From the second segment on, the canvas adds the anti-alias and bitmap-filter
                // flags to each paint it draws with.
                canvas.setDrawFilter(
                        new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            }
            i++;
        }
    }
}
