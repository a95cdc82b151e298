package com.velleren.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

// A full-size layer that draws its bitmap through a matrix. In edit mode it also draws a border, a
// delete handle on the bitmap's top-left corner and a scale/rotate handle on its bottom-right corner.
public class StickerView_new extends View {
	private static final float HANDLE_RADIUS = 24;
	private static final int NONE = 0, DRAG = 1, TURN = 2, DELETE = 3;
	private final Matrix mMatrix = new Matrix();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap mBitmap;
	private boolean mInEdit;
	private OperationListener mListener;
	private int mMode = NONE;
	private float mLastX, mLastY;

	public interface OperationListener {
		void onDeleteClick(StickerView_new stickerView);

		void onEdit(StickerView_new stickerView);

		void onTop(StickerView_new stickerView);
	}

	public StickerView_new(Context context) {
		super(context);
		mPaint.setStrokeWidth(3);
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		invalidate();
	}

	public void setInEdit(boolean inEdit) {
		mInEdit = inEdit;
		invalidate();
	}

	public void setOperationListener(OperationListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The first size centres the bitmap and fits it inside the view, handles included.
		if (oldw == 0 && oldh == 0) {
			mMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
					new RectF(HANDLE_RADIUS, HANDLE_RADIUS, w - HANDLE_RADIUS, h - HANDLE_RADIUS), Matrix.ScaleToFit.CENTER);
		}
	}

	// The bitmap's corners on the view: top-left, top-right, bottom-right, bottom-left.
	private float[] corners() {
		float[] points = { 0, 0, mBitmap.getWidth(), 0, mBitmap.getWidth(), mBitmap.getHeight(), 0, mBitmap.getHeight() };
		mMatrix.mapPoints(points);
		return points;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(mBitmap, mMatrix, null);
		if (mInEdit) {
			float[] c = corners();
			mPaint.setColor(Color.WHITE);
			for (int i = 0; i < 8; i += 2) {
				canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], mPaint);
			}
			mPaint.setColor(Color.RED);
			canvas.drawCircle(c[0], c[1], HANDLE_RADIUS, mPaint);
			mPaint.setColor(Color.BLUE);
			canvas.drawCircle(c[4], c[5], HANDLE_RADIUS, mPaint);
		}
	}

	private static boolean near(float x, float y, float px, float py) {
		return Math.hypot(x - px, y - py) <= HANDLE_RADIUS;
	}

	private boolean onBitmap(float x, float y) {
		Matrix inverse = new Matrix();
		mMatrix.invert(inverse);
		float[] point = { x, y };
		inverse.mapPoints(point);
		return point[0] >= 0 && point[1] >= 0 && point[0] <= mBitmap.getWidth() && point[1] <= mBitmap.getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		float[] c = corners();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (mInEdit && near(x, y, c[0], c[1])) {
				mMode = DELETE;
			} else if (mInEdit && near(x, y, c[4], c[5])) {
				mMode = TURN;
			} else if (onBitmap(x, y)) {
				mMode = DRAG;
				mListener.onTop(this);
				if (!mInEdit) {
					mListener.onEdit(this);
				}
			} else {
				// Not taken, so the stickers and the overlay below get the touch.
				return false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMode == DRAG) {
				mMatrix.postTranslate(x - mLastX, y - mLastY);
			} else if (mMode == TURN) {
				// Scales and turns about the bitmap's centre as the handle moves away from it and round it.
				float cx = (c[0] + c[4]) / 2, cy = (c[1] + c[5]) / 2;
				float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(mLastX - cx, mLastY - cy));
				mMatrix.postScale(scale, scale, cx, cy);
				mMatrix.postRotate((float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(mLastY - cy, mLastX - cx)),
						cx, cy);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (mMode == DELETE && near(x, y, c[0], c[1])) {
				mListener.onDeleteClick(this);
			}
			mMode = NONE;
			break;
		}
		mLastX = x;
		mLastY = y;
		return true;
	}
}
