/*
 * An ImageView that places its image through its own matrix, so the image can be panned with one
 * finger and pinch-zoomed and rotated about the view centre with two. The view does not consume
 * touches itself, and gestures only move the image when processTouchEvent is called with each
 * event. After a new bitmap is set, the next setFrame scales it to cover the view and centres it
 * horizontally. onDraw either draws a mask bitmap stretched over the image, or clips the image to
 * a rounded rectangle when a corner radius is set.
 */
package com.torridex.photocollage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

public class CustomImageView extends ImageView implements OnTouchListener {
	public static final int MODE_NONE = 0;
	public static final int MODE_DRAG = 1;
	public static final int MODE_ZOOM = 2;

	/**
	 * Set to DRAG on the first finger down, to ZOOM when a second finger lands at least 10 px
	 * away, and back to NONE when any finger lifts.
	 */
	private int mMode = MODE_NONE;
	private boolean mIsScaled = false;
	private float mCornerRadius = 0;
	private float mPrevDistance;
	private float mPrevAngle;
	/**
	 * Scratch buffer reused by getValue so reading a matrix entry does not allocate.
	 */
	private final float[] mMatrixValues = new float[9];
	private PointF mPrevPosF = new PointF();
	private Matrix mMatrix = new Matrix();
	private static float MAX_SCALE = 100f;
	private static float MIN_SCALE = 0.01f;
	private Bitmap mMaskBitmap = null;
	private Paint mMaskPaint = null;
	/**
	 * True until the first setFrame after a new bitmap, so the fit-to-view matrix is computed once
	 * per bitmap and not on every layout pass.
	 */
	private boolean mIsBitmapChanged = true;
	/**
	 * Total zoom applied since the last fit in setFrame; doZoom uses it to keep the total between
	 * MIN_SCALE and MAX_SCALE.
	 */
	private float mPrevScale = 1.0f;

	public CustomImageView(Context context) {
		super(context);
		initMe();
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMe();
	}

	public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initMe();
	}

	private void initMe() {
		mMode = MODE_NONE;
		mPrevScale = 1.0f;
		// MATRIX scale type makes the image follow the matrix passed to setImageMatrix.
		setScaleType(ScaleType.MATRIX);
	}

	private float calcDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);

		return (float) Math.sqrt(x * x + y * y);
	}

	private float getValue(Matrix matrix, int index) {
		matrix.getValues(mMatrixValues);
		return mMatrixValues[index];
	}

	public boolean isScaled() {
		return mIsScaled;
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		// With a mask, the mask is drawn over the image and stretched to the view bounds, and the
		// corner radius is ignored.
		if (mMaskBitmap != null) {
			super.onDraw(canvas);
			if (mMaskPaint == null) {
				mMaskPaint = new Paint();
				mMaskPaint.setFilterBitmap(false);
			}

			RectF rectf = new RectF(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(mMaskBitmap, new Rect(0, 0, mMaskBitmap.getWidth(), mMaskBitmap.getHeight()), rectf,
					mMaskPaint);
		} else {
			if (mCornerRadius > 0) {
				Path clipPath = new Path();
				RectF rectf = new RectF(0, 0, getWidth(), getHeight());
				clipPath.addRoundRect(rectf, mCornerRadius, mCornerRadius, Path.Direction.CW);
				canvas.clipPath(clipPath);
				super.onDraw(canvas);
			} else {
				super.onDraw(canvas);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false means this view does not consume touches.
		return false;
	}
	
	public void processTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return;
		}
		
		
		int pointerCount = event.getPointerCount();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mMode = MODE_DRAG;
			mPrevPosF.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMode == MODE_DRAG) {
				// Drag moves by the first pointer's change since the last event; e.g. going from
				// (10,10) to (15,12) translates by (5,2).
				float dx = event.getX() - mPrevPosF.x;
				float dy = event.getY() - mPrevPosF.y;

				mPrevPosF.set(event.getX(), event.getY());

				mMatrix.postTranslate(dx, dy);
				setImageMatrix(mMatrix);
				break;
			} else if (pointerCount >= 2 && mMode == MODE_ZOOM) {
				float nowDistance = calcDistance(event);
				// Pinches with fingers under 10 px apart are skipped. mPrevDistance was at least
				// 10 when ZOOM began, so the ratio is never a division by a tiny value; e.g. 200
				// to 220 px gives a scale of 1.1.
				if (nowDistance >= 10f) {
					mIsScaled = true;
					float scale = nowDistance / mPrevDistance;
					mPrevDistance = nowDistance;

					doZoom(scale, getWidth() / 2f, getHeight() / 2f);

					float newAngle = getAngle(event);
					// Rotates by how far the line between the two fingers has turned since the
					// last move.
					doRotate(newAngle - mPrevAngle, getWidth() / 2f, getHeight() / 2f);
					mPrevAngle = newAngle;
				}
			}

			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mPrevDistance = calcDistance(event);
			mPrevAngle = getAngle(event);
			if (mPrevDistance >= 10f) {
				mMode = MODE_ZOOM;
			}

			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			// Lifting any finger ends the gesture, so the finger left down after a pinch does not
			// drag until a new ACTION_DOWN.
			mMode = MODE_NONE;
			break;
		}
	}

	/**
	 * Angle in degrees, between -180 and 180, of the line from pointer 1 to pointer 0.
	 */
	public float getAngle(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	public void doRotate(float r, float fx, float fy) {
		mMatrix.postRotate(r, fx, fy);
		setImageMatrix(mMatrix);
	}

	public void doZoom(float scale, float fx, float fy) {
		// Clamps the step so the total stays within range; e.g. with a total of 80 and a step of
		// 2, 160 exceeds 100, so the step becomes 1.25 and the total becomes 100.
		if (mPrevScale * scale < MIN_SCALE) {
			scale = MIN_SCALE / mPrevScale;
		}
		else if (mPrevScale * scale > MAX_SCALE) {
			scale = MAX_SCALE / mPrevScale;
		}
		
		mMatrix.postScale(scale, scale, fx, fy);
		setImageMatrix(mMatrix);
		mPrevScale *= scale;
	}

	public void setCornerRadius(float radius) {
		mCornerRadius = radius;
		invalidate();
	}

	// This method will be called when the ImageView's dimensions are known
	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		if (getDrawable() == null) {
			return super.setFrame(l, t, r, b);
		}

		if (!mIsBitmapChanged) {
			return super.setFrame(l, t, r, b);
		}
		mIsBitmapChanged = false;
		boolean changed = super.setFrame(l, t, r, b);

		// Takes the larger ratio so the image covers the whole view; e.g. a 400x300 view and an
		// 800x400 image give 0.5 and 0.75, so 0.75, which yields a 600x300 image shifted 100 px
		// left.
		float scaleX = (float) getWidth() / (float) getDrawable().getIntrinsicWidth();
		float scaleY = (float) getHeight() / (float) getDrawable().getIntrinsicHeight();
		float scale;
		if (scaleX > scaleY) {
			scale = scaleX;
		} else {
			scale = scaleY;
		}
		
		mMatrix.set(getImageMatrix());
		mMatrix.setScale(scale, scale, 0, 0);
		// The fit is the new baseline, so zoom limits count from here.
		mPrevScale = 1.0f;
		// 如果按照高度比例缩放，高度正好填满。因此进行左右偏移，使图片水平居中
		if (scale == scaleY) {				
			float imgX = scale * getDrawable().getIntrinsicWidth();
			float composePos = (imgX - getWidth()) / 2.0f;
			mMatrix.postTranslate(-composePos, 0);
		}
		setImageMatrix(mMatrix);

		return changed;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// Marks the bitmap as changed so the next setFrame refits it.
		mIsBitmapChanged = true;
		super.setImageBitmap(bm);
	}

	public void setMaskBitmap(Bitmap bm) {
		mMaskBitmap = bm;
		invalidate();
	}
}
