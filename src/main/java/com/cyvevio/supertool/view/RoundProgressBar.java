/*
 * Draws a circular gauge: a background arc, a progress arc or pie, and a centered percentage with
 * a label. Colors, sizes, max, label and style come from styled attributes, and a label equal to
 * the storage string switches to a shorter arc. setProgress stores a clamped value and asks for a
 * redraw, and onDraw derives everything from progress/max each frame.
 */
package com.cyvevio.supertool.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.cyvevio.supertool.ThemeAttrIds;

public class RoundProgressBar extends View {
	private int ringColor;
	private int progressColor;
	private float strokeWidth;
	private float textSize;
	private int textColor;
	private int max;
	private int progress;
	private boolean showText;
	private int style;
	private Paint paint = new Paint();
	private float startAngle = 155;
	private float sweepAngle = 230;

	private String text;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Attributes are read by index, so each index must match the order of
		// ThemeAttrIds.roundProgressBarAttrs.
		TypedArray array = context
				.obtainStyledAttributes(attrs, ThemeAttrIds.roundProgressBarAttrs);
		ringColor = array.getColor(0, Color.RED);
		progressColor = array.getColor(1, Color.GREEN);
		textColor = array.getColor(3, Color.GREEN);
		textSize = array.getDimension(4, 15.0F);
		strokeWidth = array.getDimension(2, 5.0F);
		max = array.getInteger(5, 100);
		showText = array.getBoolean(7, true);
		style = array.getInt(8, 0);
		text = array.getString(6);

		// The storage gauge uses a narrower arc
		if (text.equals("存储")) {
			// Both arcs end at 25 degrees (155+230 and 235+150 both give 385), so the gap stays at
			// the bottom, where drawArc's 90 degrees lies.
			startAngle = 235;
			sweepAngle = 150;
		}
		array.recycle();
	}

	/**
	 * Negative values throw and values above max are clamped to max. postInvalidate lets this be
	 * called off the UI thread.
	 */
	public final synchronized void setProgress(int progress) {
		if (progress < 0)
			throw new IllegalArgumentException("progress not less than 0");
		if (progress > max)
			progress = max;
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}
	}

	public final void setProgressColor(int progressColor) {
		this.progressColor = progressColor;
	}

	public final void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int ringCenterCoordinate = getWidth() / 2;
		// The radius is half the width minus half the stroke, which keeps the stroke inside the
		// view. The vertical center also uses width/2.
		int ringCenterOffset = (int) (ringCenterCoordinate - strokeWidth / 2.0F);
		paint.setColor(this.ringColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(this.strokeWidth);
		paint.setAntiAlias(true);

		RectF oval = new RectF(ringCenterCoordinate - ringCenterOffset,
				ringCenterCoordinate - ringCenterOffset, ringCenterCoordinate
						+ ringCenterOffset, ringCenterCoordinate
						+ ringCenterOffset);

		if (text.equals("存储")) {
			canvas.drawArc(oval, startAngle, sweepAngle, false, paint);
		} else {
			// Outside the storage case, the background arc starts 10 degrees later than the
			// progress arc.
			canvas.drawArc(oval, 10 + startAngle, sweepAngle, false, paint);
		}
		
		paint.setStrokeWidth(0.0F);
		paint.setColor(this.textColor);
		paint.setTextSize(this.textSize);
		paint.setTypeface(Typeface.DEFAULT);
		// Float division happens before truncation: 2 of 3 gives 66. A result of 0 skips all the
		// text below.
		int percent = (int) ((float) this.progress / this.max * 100.0F);
		float paintNumber = paint.measureText(percent + "");
		float paintPercent = paint.measureText("%") / 2.0F;
		if ((this.showText) && (percent != 0) && (this.style == 0)) {
			// The number ends at center + (number width - half the % width)/2, exactly where the
			// half-size % sign begins, so the pair is centered.
			canvas.drawText(percent + "", ringCenterCoordinate - (paintNumber+paintPercent) / 2.0F, ringCenterCoordinate + textSize / 2.0F, paint);
			paint.setTextSize(this.textSize / 2.0F);
			canvas.drawText("%", (paintNumber-paintPercent) / 2.0F + ringCenterCoordinate, ringCenterCoordinate + textSize / 2.0F, paint);
			// The label is measured and drawn at half text size, because the paint still holds the
			// size set for the % sign.
			float paintText = paint.measureText(this.text);
			canvas.drawText(this.text, ringCenterCoordinate - paintText / 2.0F, ringCenterCoordinate - paintText / 2.0F, paint);
		}

		paint.setStrokeWidth(this.strokeWidth);
		paint.setColor(this.progressColor);
		switch (this.style) {
		case 0:{
			paint.setStyle(Paint.Style.STROKE);
			// The sweep uses float math: 37 of 100 on the 230-degree arc covers 85.1 degrees.
			canvas.drawArc(oval, startAngle, sweepAngle * this.progress / this.max, false, paint);
			break;
		}
		case 1:{
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			if (this.progress != 0) {
				// Integer math truncates here: 37 of 100 gives 133 degrees.
				canvas.drawArc(oval, 0.0F, 360 * this.progress / this.max, true, paint);
			}
			break;
		}
		default:
			break;
		}
	}
}
