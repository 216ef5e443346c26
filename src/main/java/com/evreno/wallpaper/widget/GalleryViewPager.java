/*
 * A ViewPager that shares drags with the TouchImageView on the current page. handleMotionEvent
 * turns each event into an x/y offset from the down point. Both touch methods use that offset and
 * the image's flags to decide whether the pager sees the event; otherwise they refuse it so the
 * image can pan.
 */
package com.evreno.wallpaper.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evreno.wallpaper.touchview.TouchImageView;

public class GalleryViewPager extends ViewPager {
	/**
	 * Both touch methods share this, and each of them resets it on down.
	 */
	PointF last;
	public TouchImageView mCurrentView;

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryViewPager(Context context) {
		super(context);
	}

	/**
	 * For move and up events, returns the offset from the last ACTION_DOWN point. Returns null for
	 * other actions. last is set only on down.
	 */
	private float[] handleMotionEvent(MotionEvent ev) {
		float[] result = null;
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			last = new PointF(ev.getX(0), ev.getY(0));
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			PointF curr = new PointF(ev.getX(0), ev.getY(0));
			float scrollX = curr.x - last.x, scrollY = curr.y - last.y;
			result = new float[] { scrollX, scrollY };
			break;
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The pager always sees the release, even when the checks below withhold the event. If a
		// check also passes, it receives the release twice.
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onTouchEvent(ev);
		}
		float[] d = handleMotionEvent(ev);
		// mCurrentView must be set before any touch arrives. The pager gets the event when the
		// image allows paging, or when the image is at an edge and the drag points past it:
		// leftward at the right side, rightward at the left side.
		if (mCurrentView.pagerCanScroll()) {
			return super.onTouchEvent(ev);
		} else if (d != null && mCurrentView.onRightSide && d[0] < 0) {
			return super.onTouchEvent(ev);
		} else if (d != null && mCurrentView.onLeftSide && d[0] > 0) {
			return super.onTouchEvent(ev);
		} else if (d == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
			return super.onTouchEvent(ev);
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onInterceptTouchEvent(ev);
		}
		// Makes the same checks as onTouchEvent, deciding here whether the pager takes the gesture
		// from the image.
		float[] d = handleMotionEvent(ev);
		if (mCurrentView.pagerCanScroll()) {
			return super.onInterceptTouchEvent(ev);
		} else if (d != null && mCurrentView.onRightSide && d[0] < 0) {
			return super.onInterceptTouchEvent(ev);
		} else if (d != null && mCurrentView.onLeftSide && d[0] > 0) {
			return super.onInterceptTouchEvent(ev);
		} else if (d == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}
}
