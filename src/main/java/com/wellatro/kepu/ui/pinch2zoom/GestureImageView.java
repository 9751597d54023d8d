/*
 * Draws the drawable through its own matrix: updateMatrix fits the image to the view, multiplies
 * by scale and places it at left and top, which scaling, moving and flinging change.
 * ImageTouchListener is installed as the real touch listener, while setOnTouchListener only stores
 * the caller's listener; the static getters give out both listeners. centered tells updateMatrix
 * to recompute the position from scratch, after a new image, a resize or a zoom back to 1. redraw
 * and waitForDraw let another thread wait until the next frame is drawn.
 */
package com.wellatro.kepu.ui.pinch2zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import unnamed.FlingAnimation;
import unnamed.FlingGestureListener;
import unnamed.FlingListener;
import unnamed.FlingThread;
import unnamed.GestureCallback;
import unnamed.ImageTouchListener;

/**
 * An image view that fits its image to the view, zooms it with two fingers (up to 4 times), moves
 * a zoomed image with one finger and lets it glide on after a fling. A tap is a click. While the
 * image is zoomed, the parent (a pager) does not take the moves.
 */
public class GestureImageView extends ImageView implements GestureCallback {

	/**
	 * Upper bound for scale; the lower bound is 1, the fitted size.
	 */
	private static final float MAX_SCALE = 4f;

	/**
	 * Zoom relative to the fitted size; 1 shows the whole image.
	 */
	private float scale = 1f;
	/**
	 * The image's top-left corner, in view pixels.
	 */
	private float left, top;
	private boolean centered = true;

	private View.OnTouchListener customTouchListener;
	private View.OnTouchListener gestureTouchListener;
	private FlingThread flingThread;
	/**
	 * Set by onDraw, cleared by redraw, and guarded by this view's monitor.
	 */
	private boolean drawn;
	private final Matrix drawMatrix = new Matrix();

	public static View.OnTouchListener getCustomTouchListener(GestureImageView view) {
		return view.customTouchListener;
	}

	public static View.OnTouchListener getGestureTouchListener(GestureImageView view) {
		return view.gestureTouchListener;
	}

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						GestureImageView.this.onScale(detector.getScaleFactor());
						return true;
					}
				});
		final FlingGestureListener flingListener = new FlingGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The detector gives the old point minus the new one, so the signs are flipped to
				// move the image with the finger.
				GestureImageView.this.onScroll(-distanceX, -distanceY);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}
		};
		final GestureDetector detector = new GestureDetector(context, flingListener);
		gestureTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				scaleDetector.onTouchEvent(event);
				boolean handled = detector.onTouchEvent(event);
				// A fling starts when the finger lifts, using the velocities FlingGestureListener
				// reports.
				if (handled && event.getActionMasked() == MotionEvent.ACTION_UP) {
					onFling(flingListener.getVelocityX(), flingListener.getVelocityY());
				}
				if (getParent() != null) {
					// While zoomed, the parent pager may not take the touch; at scale 1 it can
					// page as usual.
					getParent().requestDisallowInterceptTouchEvent(scale > 1f);
				}
				// Always returns true, so the detectors receive the whole gesture.
				return true;
			}
		};
		// This is the real touch listener; the override below keeps callers from replacing it.
		super.setOnTouchListener(new ImageTouchListener(this));
	}

	/**
	 * The listener sees every touch first; the zoom and move handling follows whatever it returns.
	 */
	@Override
	public void setOnTouchListener(View.OnTouchListener l) {
		customTouchListener = l;
	}

	/**
	 * Shows a smaller image while the full one loads; it is fitted like any other image.
	 */
	public void setPlaceHolderImage(Bitmap bitmap) {
		setImageBitmap(bitmap);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new image starts unzoomed and centred.
		scale = 1f;
		centered = true;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		centered = true;
	}

	@Override
	public void onScale(float factor) {
		// Clamped to the range 1 to 4: scale 3 with factor 2 gives 4, and scale 1.2 with factor
		// 0.5 gives 1.
		float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
		// Brings left and top within the edges for the old scale before they are rescaled.
		updateMatrix();
		// zoom around the middle of the view
		left = getWidth() / 2f - (getWidth() / 2f - left) * newScale / scale;
		top = getHeight() / 2f - (getHeight() / 2f - top) * newScale / scale;
		scale = newScale;
		// Back at 1, the next matrix update centres the image again.
		centered = scale == 1f;
		invalidate();
	}

	@Override
	public void onScroll(float x, float y) {
		// An unzoomed image does not move, so the swipe belongs to the parent.
		if (scale > 1f) {
			if (centered) {
				// On leaving the centred state the matrix fixes left and top first, so the move
				// starts from the drawn position.
				updateMatrix();
				centered = false;
			}
			left += x;
			top += y;
			// redraw also marks the frame as not yet drawn, for waitForDraw.
			redraw();
		}
	}

	/**
	 * A zoomed image keeps moving after the finger leaves, slower at each frame, on its own thread.
	 */
	@Override
	public void onFling(float x, float y) {
		if (scale <= 1f) {
			return;
		}
		FlingAnimation animation = new FlingAnimation();
		animation.setVelocityX(x);
		animation.setVelocityY(y);
		animation.setListener(new FlingListener() {
			@Override
			public void onFlingMove(float distX, float distY) {
				onScroll(distX, distY);
			}

			@Override
			public void onFlingEnd() {
			}
		});
		// One fling thread per view, started once and reused for each later fling until detach.
		if (flingThread == null) {
			flingThread = new FlingThread(this, "GestureImageViewFling");
			flingThread.start();
		}
		flingThread.start(animation);
	}

	public void redraw() {
		synchronized (this) {
			drawn = false;
		}
		postInvalidate();
	}

	/**
	 * Waits at most timeout ms for the next onDraw; true once it has run.
	 */
	public synchronized boolean waitForDraw(long timeout) throws InterruptedException {
		// If a draw has happened since the last redraw, this returns at once.
		if (!drawn) {
			wait(timeout);
		}
		return drawn;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (flingThread != null) {
			// Ends the thread along with the view; a later fling starts a new one.
			flingThread.terminate();
			flingThread = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		if (d != null) {
			// The matrix is recomputed every frame, which also clamps left and top after moves.
			updateMatrix();
			canvas.save();
			canvas.concat(drawMatrix);
			d.draw(canvas);
			canvas.restore();
		}
		synchronized (this) {
			// Wakes every thread waiting in waitForDraw.
			drawn = true;
			notifyAll();
		}
	}

	/**
	 * Fits the image into the view at scale 1. A side that is smaller than the view is centred on
	 * it; a larger one cannot be moved past its edges.
	 */
	private void updateMatrix() {
		Drawable d = getDrawable();
		int dw = d == null ? 0 : d.getIntrinsicWidth();
		int dh = d == null ? 0 : d.getIntrinsicHeight();
		// Without a drawable size or a laid-out view, the image is drawn untransformed.
		if (dw <= 0 || dh <= 0 || getWidth() == 0 || getHeight() == 0) {
			drawMatrix.reset();
			return;
		}
		// A 2000 x 1000 image in a 1000 x 1000 view at scale 2 gives fit = min(0.5, 1) * 2 = 1.0,
		// so it is drawn 2000 x 1000.
		float fit = Math.min((float) getWidth() / dw, (float) getHeight() / dh) * scale;
		float w = dw * fit;
		float h = dh * fit;
		// Continuing that example: w = 2000 > 1000 lets left range from -1000 to 0, and h = 1000
		// equals the view height, so top is centred at 0.
		left = centered || w <= getWidth() ? (getWidth() - w) / 2 : Math.max(getWidth() - w, Math.min(0, left));
		top = centered || h <= getHeight() ? (getHeight() - h) / 2 : Math.max(getHeight() - h, Math.min(0, top));
		drawMatrix.setScale(fit, fit);
		drawMatrix.postTranslate(left, top);
	}
}
