/*
 * ProgressBar drawn as a ring: a translucent full circle with a blue arc on top whose sweep is the
 * progress fraction of 360 degrees. The sweep comes from the XML progress and max attributes in
 * the constructor and from setProgress afterwards, which posts a CircleProgressInvalidator to the
 * main thread through the application. onDraw fixes the arc bounds on its first call from the view
 * height and reuses them after that. setProgress and onDraw are synchronized on the view, so the
 * sweep is not changed in the middle of a draw.
 */
package com.wellatro.kepu.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.wellatro.kepu.HipuApplication;

import unnamed.CircleProgressInvalidator;

/**
 * 圆形进度条
 */
public class CircleProgress extends ProgressBar {

    /**
     * -90 degrees starts the arc at the top, since Canvas angles run clockwise from the 3 o'clock
     * position.
     */
    private float startAngle = -90.0f;
    private float sweepAngle = 0.0f;
    private final Paint paint = new Paint();
    int strokeWidth = 10;
    private float size = 0.0f;
    private RectF arcBounds = null;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public void setStartAngle(float angle) {
        startAngle = angle;
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            sweepAngle = (float) attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
                "progress", 0) / (float) attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res/android", "max", 0)
                * 360.0f;
        }
    }

    @Override
    public synchronized void setProgress(int p) {
        super.setProgress(p);
        // E.g. progress 25 with max 100 gives 0.25 * 360 = 90 degrees.
        sweepAngle = (float) p / getMax() * 360.0f;
        HipuApplication.getInstance().postToMainThread(new CircleProgressInvalidator(this));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (arcBounds == null) {
            size = getHeight();
            arcBounds = new RectF(strokeWidth / 2, strokeWidth / 2, size - strokeWidth / 2
                - getPaddingRight(), size - strokeWidth / 2 - getPaddingBottom());
        }
        canvas.translate(getPaddingLeft(), getPaddingTop());
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(0x60000000);
        canvas.drawCircle(size / 2, size / 2, (size - strokeWidth) / 2, paint);
        paint.setColor(Color.rgb(49, 122, 212));
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
    }

}
