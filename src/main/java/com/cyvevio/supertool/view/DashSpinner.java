/*
 * Draws a circular progress indicator that ends in a success, failure or unknown icon. setProgress
 * moves state from NONE to DOWNLOAD, which grows a filled circle under a rotating arc and an
 * optional percentage label. showSuccess, showFailure and showUnknown store the result in
 * pendingState, set TRANSITION_TEXT_AND_CIRCLE and start a fade animation. startLineTransition
 * sets TRANSITION_LINE, and startResultTransition copies pendingState into state, where onDraw
 * turns a line into the final icon. Each drawing step reads animFraction as its position in the
 * current animation, and all geometry comes from computeSizes.
 */
package com.cyvevio.supertool.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.cyvevio.supertool.ThemeAttrIds;

public class DashSpinner extends View {

    /**
     * Drives both switches in onDraw. pendingState holds the result that startResultTransition
     * later copies into state, and is NONE otherwise.
     */
    ProcessState state = ProcessState.NONE;
    ProcessState pendingState = ProcessState.NONE;

    /**
     * Percentage label such as 42%, rebuilt in onDraw and copied into textBuilder, which
     * textLayout displays.
     */
    private String text = "";

    private int ringColor = 0;
    private int arcColor = 0;
    private int successColor = 0;
    private int failureColor = 0;
    private int unknownColor = 0;
    private int textColor = 0;
    private int iconColor = 0;

    private int textSize = 40;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private float arcWidth = 0;
    private float ringWidth = 0;

    private final RectF arcBounds = new RectF();
    /**
     * Start angle in degrees of the rotating arc; rotationSpeed is its step per frame at progress
     * 0.
     */
    private float angle = 0f;
    private float rotationSpeed = 0f;

    /**
     * Download fraction in 0..1 as clamped by setProgress; it also sets the fill alpha and the
     * label colour.
     */
    private float progress = 0f;
    private SpannableStringBuilder textBuilder = new SpannableStringBuilder("");
    private DynamicLayout textLayout = null;
    private boolean showText = false;
    private float sweepAngle = 0f;
    private ValueAnimator fadeAnimator = null;
    ValueAnimator lineAnimator = null;
    ValueAnimator textAnimator = null;

    /**
     * Position within the current animation, read throughout onDraw; within this class only reset
     * writes it.
     */
    float animFraction = 0.0f;

    /**
     * Geometry in pixels from computeSizes. center serves as both x and y, so drawing stays within
     * the top-left square of side size.
     */
    private int size = 0;
    private int radius = 0;
    private int innerRadius = 0;
    private int center = 0;

    /**
     * Fill radius from the last DOWNLOAD frame, kept so that the transitions start where the
     * progress fill stopped.
     */
    private float progressRadius = 0;
    private float iconSize = 0;

    ProcessStateListener listener = null;

    Handler handler = new Handler();

    public DashSpinner(Context context) {
        this(context, null);
    }

    public DashSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            // The numeric indices are positions in ThemeAttrIds.dashSpinnerAttrs, so reordering that
            // array changes which attribute each call reads. Defaults are applied only when attrs
            // is non-null. Without attrs, colours stay 0 and widths stay 0.
            final TypedArray a = context.obtainStyledAttributes(attrs,
                    ThemeAttrIds.dashSpinnerAttrs, 0, 0);
            ringColor = a.getColor(6, ContextCompat.getColor(context,
                    android.R.color.holo_blue_dark));
            successColor = a.getColor(7, ContextCompat.getColor(context,
                    android.R.color.holo_green_light));
            failureColor = a.getColor(8, ContextCompat.getColor(context,
                    android.R.color.holo_red_light));
            unknownColor = a.getColor(9, ContextCompat.getColor(context,
                    android.R.color.holo_orange_light));
            arcColor = a.getColor(2, ContextCompat.getColor(context, android.R.color.white));
            textColor = a.getColor(12, ContextCompat.getColor(context, android.R.color.black));
            iconColor = a.getColor(13, ContextCompat.getColor(context, android.R.color.white));

            angle = a.getFloat(1, 270);
            rotationSpeed = a.getFloat(0, 20);
            arcWidth = a.getDimension(3, dpToPx(6));
            ringWidth = a.getDimension(5, dpToPx(2));
            textSize = (int) a.getDimension(11, dpToPx(40));

            showText = a.getBoolean(10, false);
            sweepAngle = a.getFloat(4, 90);
            a.recycle();
        }
        // textPaint is configured after the attributes are read so that their size and colour
        // apply; without attrs the size stays at the field default of 40 px.
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
    }

    /**
     * On first use, builds a 400 ms decelerating animator from 0 to 1; setFloatValues replaces the
     * initial value given to ofFloat. Later calls cancel and restart the same animator, so its
     * listeners are attached only once.
     */
    static void startLineTransition(DashSpinner spinner) {
        spinner.state = ProcessState.TRANSITION_LINE;
        if (spinner.lineAnimator == null) {
            spinner.lineAnimator = ValueAnimator.ofFloat(spinner.animFraction);
            spinner.lineAnimator.setFloatValues(0.0f, 1.0f);
            spinner.lineAnimator.setDuration(400);
            spinner.lineAnimator.setInterpolator(new DecelerateInterpolator());
            spinner.lineAnimator.addUpdateListener(new LineUpdateListener(spinner));
            spinner.lineAnimator.addListener(new LineAnimationEndListener(spinner));
        } else {
            if (spinner.lineAnimator.isRunning()) {
                spinner.lineAnimator.cancel();
            }
        }
        spinner.lineAnimator.start();
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getContext().getResources().getDisplayMetrics());
    }

    /**
     * Promotes pendingState to state and clears it, so the second switch in onDraw draws the final
     * icon. The animator is built and reused as in startLineTransition.
     */
    static void startResultTransition(DashSpinner spinner) {
        spinner.state = spinner.pendingState;
        spinner.pendingState = ProcessState.NONE;
        if (spinner.textAnimator == null) {
            spinner.textAnimator = ValueAnimator.ofFloat(spinner.animFraction);
            spinner.textAnimator.setFloatValues(0.0f, 1.0f);
            spinner.textAnimator.setDuration(400);
            spinner.textAnimator.setInterpolator(new DecelerateInterpolator());
            spinner.textAnimator.addUpdateListener(new ResultUpdateListener(spinner));
            spinner.textAnimator.addListener(new ResultAnimationEndListener(spinner));
        } else {
            if (spinner.textAnimator.isRunning()) {
                spinner.textAnimator.cancel();
            }
        }
        spinner.textAnimator.start();
    }

    /**
     * Example: measured 200 by 300 with ringWidth 4 gives size 200, radius 98 (the ring stroke is
     * centred on it), innerRadius 96, center 100 and iconSize 100. The int cast happens before the
     * halving, so an odd value rounds down.
     */
    private void computeSizes() {
        size = Math.min(getMeasuredHeight(), getMeasuredWidth());
        radius = (int) (size - ringWidth) / 2;
        innerRadius = (int) (size - (ringWidth * 2)) / 2;
        center = size / 2;
        iconSize = size * 0.5f;
    }

    /**
     * Maps progress to a paint alpha clamped to 0..255; progress 0.5 gives 127.
     */
    private int computeAlpha() {
        int alpha = (int) (progress * 255);
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 255) {
            alpha = 255;
        }
        return alpha;
    }

    /**
     * Animates from 1 down to 0 over 400 ms. The animator is created once, then cancelled and
     * restarted on later calls until reset drops it.
     */
    private void startFadeOut() {
        float start = animFraction;
        float end = 0.0f;
        if (fadeAnimator == null) {
            fadeAnimator = ValueAnimator.ofFloat(start);
            fadeAnimator.setFloatValues(1.0f, end); // Start and end values
            fadeAnimator.setDuration(400);
            fadeAnimator.setInterpolator(new DecelerateInterpolator());
            fadeAnimator.addUpdateListener(new SpinnerUpdateListener(this));
            fadeAnimator.addListener(new SpinnerAnimationEndListener(this));
        } else {
            if (fadeAnimator.isRunning()) {
                fadeAnimator.cancel();
            }
        }
        fadeAnimator.start();
    }

    /**
     * Returns to NONE and drops the animators so that the next transition builds new ones.
     * computeSizes then restores the geometry from the current measured size, so a view that is
     * already laid out keeps drawing at its real size.
     */
    public final void reset() {
        size = 0;
        radius = 0;
        innerRadius = 0;
        center = 0;
        progress = 0.0f;
        animFraction = 0.0f;
        lineAnimator = null;
        fadeAnimator = null;
        textAnimator = null;
        state = ProcessState.NONE;
        pendingState = ProcessState.NONE;
        computeSizes();
    }

    /**
     * Only NONE and DOWNLOAD pass, so calls are ignored once a result transition has begun. Values
     * are clamped (1.3 becomes 1.0), and postInvalidate allows calls from outside the UI thread.
     */
    public final void setProgress(float newProgress) {
        if (!state.equals(ProcessState.NONE) && !state.equals(ProcessState.DOWNLOAD)) {
            return;
        }
        state = ProcessState.DOWNLOAD;
        if (newProgress < 0.0f) {
            newProgress = 0.0f;
        } else if (newProgress > 1.0f) {
            newProgress = 1.0f;
        }
        progress = newProgress;
        postInvalidate();
    }

    public final void setListener(ProcessStateListener listener) {
        this.listener = listener;
    }

    /**
     * Switches at once whatever the current state, which also makes later setProgress calls
     * no-ops. The three result methods differ only in pendingState.
     */
    public final void showSuccess() {
        state = ProcessState.TRANSITION_TEXT_AND_CIRCLE;
        pendingState = ProcessState.SUCCESS;
        startFadeOut();
    }

    public final void showFailure() {
        state = ProcessState.TRANSITION_TEXT_AND_CIRCLE;
        pendingState = ProcessState.FAILURE;
        startFadeOut();
    }

    public final void showUnknown() {
        state = ProcessState.TRANSITION_TEXT_AND_CIRCLE;
        pendingState = ProcessState.UNKNOWN;
        startFadeOut();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float currentRadius;
        int labelColor;

        // paint is shared by every stroke and fill below, so it is reset each frame and each
        // branch sets colour, style and alpha before drawing.
        paint.reset();
        paint.setAntiAlias(true);

        // draw border circle
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(ringColor);
        canvas.drawCircle(center, center, radius, paint);

        paint.setStyle(Paint.Style.FILL);

        switch (state) {
            // The fill grows with progress and is capped at innerRadius. Progress 0.5 with
            // innerRadius 96 gives 48, which is kept in progressRadius for the transition.
            case DOWNLOAD:
                paint.setColor(successColor);
                paint.setAlpha(computeAlpha());
                currentRadius = progress * innerRadius;
                if (currentRadius < innerRadius) {
                    progressRadius = currentRadius;
                } else {
                    progressRadius = innerRadius;
                }
                currentRadius = progressRadius;
                canvas.drawCircle(center, center, currentRadius, paint);
                break;
            case TRANSITION_TEXT_AND_CIRCLE:
            case TRANSITION_LINE:
                // A failure or unknown result grows the fill from progressRadius to the full inner
                // circle in the result colour. A success result is drawn at full size in
                // successColor at once.
                if (pendingState.equals(ProcessState.FAILURE)
                        || pendingState.equals(ProcessState.UNKNOWN)) {
                    if (pendingState.equals(ProcessState.FAILURE)) {
                        paint.setColor(failureColor);
                    } else {
                        paint.setColor(unknownColor);
                    }
                    // The radius is progressRadius plus the remaining gap times (1 -
                    // animFraction), and alpha rises from the download alpha toward 255 the same
                    // way. Example: progressRadius 48, innerRadius 96, animFraction 0.5 and
                    // progress 0.5 give radius 72 and alpha 127 + 64 = 191.
                    if (state.equals(ProcessState.TRANSITION_TEXT_AND_CIRCLE)) {
                        currentRadius = this.progressRadius;
                        float length = innerRadius - currentRadius;
                        float remain = 1 - animFraction;
                        currentRadius = currentRadius + (length * remain);
                        paint.setAlpha(computeAlpha()
                                + ((int) (remain * (255 - computeAlpha()))));
                    } else {
                        currentRadius = innerRadius;
                        paint.setAlpha(255);
                    }
                } else {
                    paint.setColor(successColor);
                    currentRadius = innerRadius;
                    paint.setAlpha(255);
                }
                canvas.drawCircle(center, center, currentRadius, paint);
                break;
            case SUCCESS:
                paint.setColor(successColor);
                currentRadius = innerRadius;
                paint.setAlpha(255);
                canvas.drawCircle(center, center, currentRadius, paint);
                break;
            case FAILURE:
                paint.setColor(failureColor);
                currentRadius = innerRadius;
                paint.setAlpha(255);
                canvas.drawCircle(center, center, currentRadius, paint);
                break;
            case UNKNOWN:
                paint.setColor(unknownColor);
                currentRadius = innerRadius;
                paint.setAlpha(255);
                canvas.drawCircle(center, center, currentRadius, paint);
                break;
            default:
                break;
        }
        // Restores full opacity so the icon strokes below are not faded by the fill alpha.
        paint.setAlpha(255);

        switch (state) {
            case DOWNLOAD:
            case TRANSITION_TEXT_AND_CIRCLE:
                // In TRANSITION_TEXT_AND_CIRCLE with animFraction below 0.1, a dot 4 dp across
                // takes the label's place. Otherwise the label is drawn only when showText is set.
                if (state.equals(ProcessState.TRANSITION_TEXT_AND_CIRCLE)
                        && animFraction < 0.1f) {
                    paint.setColor(iconColor);
                    canvas.drawCircle(center, center, dpToPx(4f) / 2.0f, paint);
                } else {
                    if (showText) {
                        // Width budget for the label: the fill diameter (scaled by animFraction
                        // outside DOWNLOAD) minus 8 dp of margin. Example: progressRadius 48 in
                        // DOWNLOAD gives 96 px minus 8 dp.
                        currentRadius = progressRadius * 2.0f;
                        if (!state.equals(ProcessState.DOWNLOAD)) {
                            currentRadius = this.progressRadius * this.animFraction * 2.0f;
                        }
                        currentRadius -= dpToPx(8f);
                        // binary search for the largest text size whose width fits
                        float minSize = 0.0f;
                        float maxSize = this.textSize;
                        DisplayMetrics metrics = getResources().getDisplayMetrics();
                        // Halves the range from 0 to textSize until the measured width equals the
                        // budget or the range is under half a pixel. minSize ends as the largest
                        // size tried that fit, or 0 when none did.
                        while (true) {
                            float trySize = (minSize + maxSize) / 2.0f;
                            textPaint.setTextSize(TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_PX, trySize, metrics));
                            float textWidth = textPaint.measureText(text);
                            if (maxSize - minSize < 0.5f) {
                                break;
                            }
                            if (textWidth > currentRadius) {
                                maxSize = trySize;
                                continue;
                            }
                            minSize = trySize;
                            if (!(textWidth < currentRadius)) {
                                break;
                            }
                        }
                        // The label shows the percentage truncated to a whole number; progress
                        // 0.427 gives 42%.
                        text = new StringBuilder(String.valueOf((int) (this.progress * 100.0f)))
                                .append(
                                        "%")
                                .toString();
                        textPaint.setTextSize(minSize);
                        labelColor = iconColor;
                        int textColor = this.textColor;
                        // In DOWNLOAD the colour blends per channel from textColor at progress 0
                        // to iconColor at 1; at 0.5, red channels of 0 and 255 give 127. During
                        // the transition iconColor is used unchanged.
                        if (!state.equals(ProcessState.DOWNLOAD)) {
                            labelColor = iconColor;
                        } else {
                            labelColor = Color.rgb((int) (((Color.red(labelColor) * progress) + (Color.red(
                                    textColor) * (1.0f - progress)))),
                                    (int) (((Color.green(labelColor) * progress)
                                            + (Color.green(textColor) * (1.0f - progress)))),
                                    (int) (((Color.blue(labelColor) * progress)
                                            + (Color.blue(textColor) * (1.0f
                                            - progress)))));
                        }
                        textPaint.setColor(labelColor);
                        // textLayout was built over textBuilder, so editing the builder reflows
                        // the layout. textLayout is created in onSizeChanged, which must have run
                        // first. The translate centres the layout box on center.
                        textBuilder.replace(0, textBuilder.length(), text);
                        canvas.save();
                        canvas.translate(center - (textLayout.getWidth() / 2),
                                center - (textLayout.getHeight() / 2));
                        textLayout.draw(canvas);
                        canvas.restore();
                    }
                }
                break;
            case TRANSITION_LINE:
                paint.setColor(iconColor);
                paint.setStrokeWidth(dpToPx(4f));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                // The line grows with animFraction up to iconSize. For success it spans -0.25 to
                // +0.75 of that length around center, which is where the first SUCCESS frame of
                // the check mark starts. Failure and unknown use a centred line that their icons
                // also start from.
                currentRadius = iconSize * animFraction;
                if (pendingState.equals(ProcessState.SUCCESS)) {
                    float start = center - 0.25f * currentRadius;
                    float end = center + 0.75f * currentRadius;
                    canvas.drawLine(start, center, end, center, paint);
                    break;
                } else {
                    // Failure or unknown: centered line
                    float start = center - currentRadius / 2.0f;
                    float end = center + currentRadius / 2.0f;
                    canvas.drawLine(start, center, end, center, paint);
                    break;
                }
            case SUCCESS:
                paint.setColor(iconColor);
                paint.setStrokeWidth(dpToPx(4f));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                // The check mark bends a flat line at center: the short arm turns down to 45
                // degrees and the long arm up to -45 degrees as animFraction goes from 0 to 1.
                // With iconSize 100, at 1 the elbow sits about 17.7 px below center and the long
                // arm ends about 53 px right of it and 53 px up.
                float firstLineLength = 0.25f * iconSize;
                float secondLineLength = 0.75f * iconSize;
                float startFirstLineX = (float) (center - firstLineLength
                        * Math.cos(Math.toRadians(45 * animFraction)));
                float startFirstLineY = (float) (center + firstLineLength
                        * Math.sin(Math.toRadians(45 * animFraction)));
                float startSecondLineX = (float) (center + secondLineLength
                        * Math.cos(Math.toRadians(-45 * animFraction)));
                float startSecondLineY = (float) (startFirstLineY + secondLineLength
                        * Math.sin(Math.toRadians(-45 * animFraction)));

                canvas.drawLine(startFirstLineX, center, center, startFirstLineY, paint);
                canvas.drawLine(center, startFirstLineY, startSecondLineX, startSecondLineY, paint);
                break;
            case FAILURE:
                paint.setColor(iconColor);
                paint.setStrokeWidth(dpToPx(4f));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                // Four spokes of length iconSize / 2 from the centre. Each drawLine pairs the
                // cosine and the sine of one angle. The angles go from 0 and 180 at animFraction 0
                // to -45, 225, 135 and 45 at 1.
                float lineRadius = iconSize / 2.0f;
                float downRightX = (float) (center + lineRadius * Math.cos(Math.toRadians(45
                        * animFraction)));
                float downRightY = (float) (center + lineRadius * Math.sin(Math.toRadians(45
                        * animFraction)));
                float upRightX = (float) (center + lineRadius * Math.cos(Math.toRadians(-45
                        * animFraction)));
                float upRightY = (float) (center + lineRadius * Math.sin(Math.toRadians(-45
                        * animFraction)));
                float downLeftX = (float) (center + lineRadius * Math.cos(Math.toRadians(180
                        - (45 * animFraction))));
                float downLeftY = (float) (center + lineRadius * Math.sin(Math.toRadians(180
                        - (45 * animFraction))));
                float upLeftX = (float) (center + lineRadius * Math.cos(Math.toRadians(180
                        - (-45 * animFraction))));
                float upLeftY = (float) (center + lineRadius * Math.sin(Math.toRadians(180
                        - (-45 * animFraction))));
                canvas.drawLine(center, center, upRightX, upRightY, paint);
                canvas.drawLine(center, center, upLeftX, upLeftY, paint);
                canvas.drawLine(center, center, downLeftX, downLeftY, paint);
                canvas.drawLine(center, center, downRightX, downRightY, paint);
                break;
            case UNKNOWN:
                paint.setColor(iconColor);
                paint.setStrokeWidth(dpToPx(4f));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                // Two spokes of length iconSize / 2 turn from horizontal (0 and 180 degrees) to
                // straight up and straight down. A 2 px dot moves from the left end to 10 dp
                // beyond the lower end as animFraction reaches 1.
                float dpOffsetY = dpToPx(10f);
                lineRadius = iconSize / 2.0f;
                float lineX1 = (float) (center + lineRadius
                        * Math.cos(Math.toRadians(-90 * animFraction)));
                float lineY1 = (float) (center + lineRadius
                        * Math.sin(Math.toRadians(-90 * animFraction)));
                float lineX2 = (float) (center + lineRadius
                        * Math.cos(Math.toRadians(180 - (90 * animFraction))));
                float lineY2 = (float) (center + lineRadius
                        * Math.sin(Math.toRadians(180 - (90 * animFraction))));
                float pointX = (float) (center + (dpOffsetY * animFraction + lineRadius)
                        * Math.cos(Math.toRadians(180 - (90 * animFraction))));
                float pointY = (float) (center + (dpOffsetY * animFraction + lineRadius)
                        * Math.sin(Math.toRadians(180 - (90 * animFraction))));
                canvas.drawLine(center, center, lineX1, lineY1, paint);
                canvas.drawLine(center, center, lineX2, lineY2, paint);
                canvas.drawCircle(pointX, pointY, 2.0f, paint);
                break;
            default:
                break;
        }
        // The arc advances (1 - progress) * rotationSpeed degrees per drawn frame and stops at
        // full progress; progress 0.25 with speed 20 gives 15 degrees. It only moves when
        // something invalidates the view, such as setProgress.
        if (state.equals(ProcessState.DOWNLOAD)) {
            angle += (1f - progress) * rotationSpeed;
            // An angle past 360 restarts at 0 rather than keeping the remainder.
            if (angle > 360 || angle < 0) {
                angle = 0;
            }
            Rect bounds = new Rect();
            getLocalVisibleRect(bounds);
            // Insets the arc so its stroke lies inside the ring: radius minus half of each stroke
            // width, for example 98 - 2 - 3 = 93 with widths 4 and 6.
            float offset = radius - (ringWidth / 2.0f) - (arcWidth / 2.0f);
            arcBounds.set(center - offset, center - offset, center + offset, center + offset);
            paint.setColor(arcColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(arcWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawArc(arcBounds, angle, sweepAngle,
                    false, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeSizes();
        // The layout is rebuilt at the new width w, which onDraw uses to centre it.
        textLayout = new DynamicLayout(textBuilder, textBuilder,
                textPaint, w, Layout.Alignment.ALIGN_CENTER, 1.0F, 1.0F, true);
    }
}
