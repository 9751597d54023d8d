/*
 * Draws an animated pair of gears over a background bitmap. onDraw rotates the big gear by
 * rotation degrees and the small gear by the negative amount, so the two turn in opposite
 * directions. Attaching to a window calls scheduleRotation, which posts a GuideGearRotateTask
 * after 100 ms and invalidates the view. The public rotation and attached fields let outside code
 * change the angle and see whether the view is still attached.
 */
package com.wellatro.kepu.ui.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;

import unnamed.GuideGearRotateTask;

public class GuideGearAnimation extends View {
	Bitmap bigGear = null;
	Bitmap smallGear = null;
	Bitmap background = null;
	/**
	 * Pivot and offset values in pixels for screens with a scaled density of 2 or more;
	 * initBitmaps swaps in smaller values below that.
	 */
	int bigGearPivotX = 52;
	int bigGearPivotY = 59;
	int smallGearPivotX = 79;
	int smallGearPivotY = 69;
	int bigGearOffset = 21;
	int smallGearOffset = 12;
	Paint paint = new Paint();
	public boolean attached = true;
	boolean smallScreen = false;

	public GuideGearAnimation(Context context) {
		super(context);
		initBitmaps();
	}

	public GuideGearAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBitmaps();
	}

	public GuideGearAnimation(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBitmaps();
	}

	private void initBitmaps() {
		float density = HipuApplication.getInstance().getDisplayMetrics().scaledDensity;
		// For example, a density of 1.5 selects the smaller set, moving the big gear's pivot from
		// (52, 59) to (36, 38).
		if (density < 2.0f) {
			smallScreen = true;
			bigGearPivotX = 36;
			bigGearPivotY = 38;
			smallGearPivotX = 50;
			smallGearPivotY = 53;
			bigGearOffset = 14;
			smallGearOffset = 8;
		}

		// Decoded from raw resource streams once per view, during construction.
		bigGear = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.welcome_gear_big));
		smallGear = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.welcome_gear_small));
		background = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.welcome_gear_bg));
	}

	public int rotation = 0;
	public void scheduleRotation() {
		postDelayed(new GuideGearRotateTask(this), 100);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(background, 0, 0, paint);

		// Each save/restore pair keeps one gear's rotation from affecting the next drawing.
		canvas.save();
		canvas.rotate(rotation, bigGearPivotX, bigGearPivotY);
		// Drawn at the pivot minus the offset: with the default values the big gear's top-left
		// corner is (31, 38), and it rotates around (52, 59).
		canvas.drawBitmap(bigGear, bigGearPivotX - bigGearOffset, bigGearPivotY - bigGearOffset, paint);
		canvas.restore();

		canvas.save();
		canvas.rotate(-rotation, smallGearPivotX, smallGearPivotY);
		canvas.drawBitmap(smallGear, smallGearPivotX - smallGearOffset, smallGearPivotY - smallGearOffset, paint);
		canvas.restore();
	}

	@Override
	protected void onAttachedToWindow() {
		attached = true;
		super.onAttachedToWindow();
		scheduleRotation();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cleared on detach so outside code can tell the view has left the window.
		attached = false;
		super.onDetachedFromWindow();
	}
}
