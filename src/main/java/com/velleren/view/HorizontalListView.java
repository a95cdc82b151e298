/*
 * setAdapter drops all children and asks for a layout; onLayout then builds one child per adapter
 * item and places them edge to edge from x 0. Scrolling only moves the scroll offset, so a tap
 * adds that offset back to find the child under the finger. Children are built only when there are
 * none, so adapter changes appear only after the next setAdapter call.
 */
package com.velleren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

// Lays all of its adapter's views out in one row, scrolls it sideways with a finger and hands a tap on
// an item to the OnItemClickListener.
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private final GestureDetector mGesture;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event keeps the detector receiving the scroll and tap that
				// follow.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// end is how far the last child's right edge runs past the view. Children
				// totalling 1500 px in a 1080 px view allow offsets from 0 to 420, and a row
				// narrower than the view gives a negative end that max pins to 0.
				int end = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() - getWidth();
				scrollTo(Math.max(0, Math.min(end, getScrollX() + (int) distanceX)), 0);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						// Child i is adapter item i because children are added in adapter order
						// and never reordered.
						performItemClick(child, i, mAdapter.getItemId(i));
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		removeAllViewsInLayout();
		scrollTo(0, 0);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (getChildCount() == 0) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				addViewInLayout(child, -1, generateDefaultLayoutParams(), true);
			}
		}
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Width is left free and height is capped at the view's, so each item takes its
			// natural width.
			child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGesture.onTouchEvent(event);
	}
}
