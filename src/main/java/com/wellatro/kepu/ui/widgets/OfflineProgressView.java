/*
 * Draws circular progress. Below 1 it shows a loading bitmap; from 1 up it draws a filled base
 * circle, a wedge from startAngle sweeping progress/max of 360 degrees, and a centered percentage
 * label. setProgress stores the value and posts a ProgressInvalidateRunnable to the main thread,
 * so it can be called from another thread; setProgress and onDraw are both synchronized on the
 * view and share progress and sweepAngle.
 */
package com.wellatro.kepu.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ProgressBar;

import com.wellatro.kepu.HipuApplication;

import unnamed.ProgressInvalidateRunnable;

public class OfflineProgressView extends ProgressBar {

	private final Paint paint = new Paint(); // 画笔

	private float startAngle = -90f; // 开始的角度
	private float sweepAngle = 0; // 旋转的角度

	private RectF arcBounds = null; // 画弧形的区域
	private Bitmap loadingBitmap = null; 

	DisplayMetrics metrics = null;

	public OfflineProgressView(Context context) {
		this(context, null);
	}

	public OfflineProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.progressBarStyle);
	}

	public OfflineProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			sweepAngle = (float) attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "progress", 0)
					/ (float) attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 0) * 360f + startAngle;
		}
		metrics = HipuApplication.getInstance().getDisplayMetrics();
	}

	public void setStartAngle(float angle) {
		this.startAngle = angle;
	}

	/**
	 * Copy of the last setProgress value; onDraw caps it at 100 for the label.
	 */
	int progress = 0;

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		this.progress = progress;
		// With progress 25 and max 100 the sweep is 90, which from the default start of -90 fills
		// the top-right quarter.
		sweepAngle = (float) progress / (float) getMax() * 360f;
		HipuApplication.getInstance().postToMainThread(new ProgressInvalidateRunnable(this));
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
 
		if (progress < 1) {
			if (loadingBitmap == null) {
				loadingBitmap = BitmapFactory.decodeResource(this.getResources(), 2130837943);
			}
			// An identity matrix draws the bitmap unscaled at the top-left corner.
			Matrix matrix= new Matrix();
			canvas.drawBitmap(loadingBitmap, matrix, paint);
			
		} else {

			if (progress > 100){
				progress = 100;
			}
			// Bounds are taken once, at the first draw with progress, and are not updated if the
			// view is resized later.
			if (arcBounds == null) {
				Rect temp = new Rect();
				getDrawingRect(temp);
				arcBounds = new RectF(temp);
			}
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.rgb(247, 197, 90));
			float radius = arcBounds.width() / 2.0f;
			canvas.drawCircle(radius, radius, radius, paint);

			canvas.save();
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(radius);
			paint.setColor(Color.rgb(239, 82, 46));
			canvas.drawArc(arcBounds, startAngle, sweepAngle, true, paint);

			// Moving the origin to the center lets the label be placed at -width/2. At
			// scaledDensity 2 the text is 24 px and the baseline is 12 - 6 = 6 px below the
			// center.
			canvas.translate(radius, radius);
			String text = String.format("%d%%", progress);

			paint.setColor(Color.rgb(0xff, 0xff, 0xff));
			float len = 12f * metrics.scaledDensity;
			paint.setTextSize(len);
			float width = measureText(text);
			
			canvas.drawText(String.format("%d%%", progress), -width / 2f, len / 2f - 3f * metrics.scaledDensity, paint);
		}
	}

	/**
	 * Adds the first four of five per-character width slots; the capped label has at most four
	 * characters, as in "100%".
	 */
	private float measureText(String text){
		float width = 0;
		float[] array = new float[5];
		paint.getTextWidths(text, array);
		for(int ix = 0; ix < array.length - 1; ix++){
			width += array[ix] ;
		}
		
		return width;
	}
}
