package com.cyvevio.supertool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress bar of the one-key ROM update (download, unzip): a bar and "N%". Written from its
 * callers, which set a percent on the UI thread; values past 0..100 are held at the ends (the unzip
 * poll passes more than 100 for a package over 800 MiB).
 */
public class NumberProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 16);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void updateProgress(int progress) {
        setProgress(progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = paint.measureText(text);
        float barWidth = getWidth() - textWidth - 8;
        float reached = barWidth * progress / 100;
        float middle = getHeight() / 2f;
        paint.setColor(Color.rgb(0x33, 0x99, 0xFF));
        canvas.drawRect(0, middle - 3, reached, middle + 3, paint);
        paint.setColor(Color.GRAY);
        canvas.drawRect(reached, middle - 1, barWidth, middle + 1, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, barWidth + 8, middle - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
