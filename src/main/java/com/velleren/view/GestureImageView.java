/*
 * Each touch event is reduced to a focal point, which is the single finger or the midpoint of the
 * first two, plus the distance between those two. A move with the same finger count as the last
 * event pans by the focal point's shift and scales by the change in span around that point. Every
 * event then stores its values as the start for the next.
 */
package com.velleren.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

// An ImageView whose image pans with one finger and zooms with two.
public class GestureImageView extends ImageView {
	private final Matrix mMatrix = new Matrix();
	private float mLastX, mLastY, mLastSpan;
	private int mLastCount;

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type makes the view draw through the matrix set below.
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = event.getPointerCount();
		float x = event.getX(), y = event.getY(), span = 0;
		if (count > 1) {
			x = (event.getX(0) + event.getX(1)) / 2;
			y = (event.getY(0) + event.getY(1)) / 2;
			span = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
		}
		// A finger put down or lifted only takes a new starting point.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && count == mLastCount) {
			mMatrix.postTranslate(x - mLastX, y - mLastY);
			if (count > 1 && mLastSpan > 0) {
				// mLastSpan is 0 after a one-finger event, and this check keeps that out of the
				// division. Fingers 50 px apart that spread to 100 px double the scale.
				mMatrix.postScale(span / mLastSpan, span / mLastSpan, x, y);
			}
			setImageMatrix(mMatrix);
		}
		mLastX = x;
		mLastY = y;
		mLastSpan = span;
		mLastCount = count;
		return true;
	}
}
