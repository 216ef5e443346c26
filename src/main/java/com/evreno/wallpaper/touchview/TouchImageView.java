/*
 * Shows an image fitted into the view and, through one Matrix, zooms it with a pinch and pans it
 * with a drag. fit resets the matrix whenever the size or the drawable changes. ScaleListener and
 * onTouchEvent change the matrix, and both end in keepInside, which closes gaps and updates the
 * edge flags that a pager around the view reads.
 */
package com.evreno.wallpaper.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image fitted to the view that zooms with two fingers and pans while zoomed. A drag belongs
 * to the pager around it while the image is not zoomed (pagerCanScroll), or when it pushes past
 * the edge the image rests on (onLeftSide, onRightSide).
 */
public class TouchImageView extends ImageView {

	private static final float MIN_SCALE = 1f;

	/**
	 * Public so the pager can read them; fit sets them to true and keepInside updates them.
	 */
	public boolean onLeftSide = true;
	public boolean onRightSide = true;

	private float maxZoom;
	/**
	 * The zoom relative to the fitted size, always between MIN_SCALE and maxZoom, because onScale
	 * clamps it and fit resets it.
	 */
	private float saveScale = MIN_SCALE;
	private Matrix matrix = new Matrix();
	private PointF last = new PointF();
	private ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(true);
	}

	/**
	 * maxScale allows zooming to four times the fitted size; otherwise to twice.
	 */
	public TouchImageView(Context context, boolean maxScale) {
		super(context);
		init(maxScale);
	}

	private void init(boolean maxScale) {
		maxZoom = maxScale ? 4f : 2f;
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
	}

	public boolean pagerCanScroll() {
		return saveScale == MIN_SCALE;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	/**
	 * Centres the whole image in the view and resets the zoom.
	 */
	private void fit() {
		Drawable drawable = getDrawable();
		// With no drawable, no image size or an unmeasured view there is nothing to fit; the next
		// size change or new drawable tries again.
		if (drawable == null || getWidth() == 0 || getHeight() == 0
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		// Example: a 1080×1920 view and a 540×1200 image give min(2.0, 1.6) = 1.6, so the image
		// becomes 864×1920 and is shifted 108 px right to centre it.
		float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
				(float) getHeight() / drawable.getIntrinsicHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - scale * drawable.getIntrinsicWidth()) / 2,
				(getHeight() - scale * drawable.getIntrinsicHeight()) / 2);
		saveScale = MIN_SCALE;
		onLeftSide = true;
		onRightSide = true;
		setImageMatrix(matrix);
	}

	/**
	 * Takes the touch only while zoomed or pinched, so an unzoomed image leaves swipes and taps
	 * to the pager.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, so a second finger starts a pinch even while the
		// view declines single-finger touches.
		scaleDetector.onTouchEvent(event);
		if (pagerCanScroll() && event.getPointerCount() < 2) {
			return false;
		}
		PointF curr = new PointF(event.getX(), event.getY());
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(curr);
			break;
		case MotionEvent.ACTION_MOVE:
			// During a pinch the finger does not pan, but last still moves, so panning resumes
			// without a jump.
			if (!scaleDetector.isInProgress()) {
				matrix.postTranslate(curr.x - last.x, curr.y - last.y);
				keepInside();
			}
			last.set(curr);
			break;
		}
		return true;
	}

	/**
	 * Stops the image from leaving gaps at the view's edges and records which edges it rests on.
	 */
	private void keepInside() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		float[] values = new float[9];
		matrix.getValues(values);
		float width = values[Matrix.MSCALE_X] * drawable.getIntrinsicWidth();
		float height = values[Matrix.MSCALE_Y] * drawable.getIntrinsicHeight();
		float x = values[Matrix.MTRANS_X];
		float y = values[Matrix.MTRANS_Y];
		// Example: in a view 1080 wide, an image 2160 wide at x = 100 gives max(-1080, 100) = 100
		// and min(0, 100) = 0, so dx = -100 closes the left gap.
		float dx = width <= getWidth() ? (getWidth() - width) / 2 - x
				: Math.min(0, Math.max(getWidth() - width, x)) - x;
		float dy = height <= getHeight() ? (getHeight() - height) / 2 - y
				: Math.min(0, Math.max(getHeight() - height, y)) - y;
		matrix.postTranslate(dx, dy);
		x += dx;
		onLeftSide = x >= 0;
		onRightSide = x + width <= getWidth() + 1;
		setImageMatrix(matrix);
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float factor = detector.getScaleFactor();
			// Example with maxZoom 4: saveScale 3.5 and factor 1.5 would give 5.25, which is
			// clamped to 4, so the matrix scales by 4 / 3.5 ≈ 1.14.
			float scale = Math.max(MIN_SCALE, Math.min(maxZoom, saveScale * factor));
			factor = scale / saveScale;
			saveScale = scale;
			matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			keepInside();
			return true;
		}
	}
}
