/*
 * A floating overlay in WorkSpace.mStickersLayout that shows either a sticker image or a line of
 * text over a background image. One constructor loads a sticker asset; the other loads a text
 * background asset, sets the text and adds a double-tap handler. Both size the view to fit
 * WorkSpace.mWidth by WorkSpace.mHeight. While active, it draws a border with a delete icon at the
 * top left and a scale-and-rotate handle at the bottom right. A touch down chooses the region: the
 * delete icon removes the view and recycles its bitmaps, the handle drag scales and rotates the
 * view about its centre, and the body drag moves it. It shares static state with WorkSpace: the
 * screen and area sizes, the stickers layout, the current control and the main activity.
 */
package com.torridex.photocollage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.RelativeLayout;

import java.io.InputStream;

public class FloatControlView extends RelativeLayout implements OnTouchListener {
	public static final int TOUCH_IN_NONE = -1;
	public static final int TOUCH_IN_BODY_SPACE = 0;
	public static final int TOUCH_IN_DELETE_ICON = 1;
	public static final int TOUCH_IN_CONTROL_ICON = 2;	
	
	private String mString;		
	private int mTouchInWhat = TOUCH_IN_NONE;
	private boolean mIsActive = true;
	private boolean mIsResponse = true;
	private float mAlpha = 1.0f;
	/**
	 * Handle size grows with screen width from 50 px at 480 px, capped at 100; e.g. a width of
	 * 1080 gives min(100, 112) = 100.
	 */
	private int mControlSize = Math.min(100, 50 * WorkSpace.mScreenWidth/480);
	/**
	 * Margin around the content is 1/24 of the screen width; e.g. 45 px at 1080.
	 */
	private int mMargin = WorkSpace.mScreenWidth/24;
	private int mFontIndex = 0;
	private GestureDetector mDetector = null;
	/**
	 * Position of the view in its parent; moveTo adds to it and copies it into setX/setY.
	 */
	private PointF mStartPosF = new PointF(0, 0);
	/**
	 * Touch point at ACTION_DOWN, in the view's own unscaled, unrotated coordinates.
	 */
	private PointF mPrevPosF = new PointF(0, 0);
	/**
	 * Layout size in px including both margins; scaleAndRotateTo takes half of these as the
	 * centre.
	 */
	private int mWidth;
	private int mHeight;
	private float mScale = 1.0f;
	private float mTextAlpha = 1.0f;
	private int mTextBackgroundIndex = -1;
	private int mStickerIndex = -1;
	private int mGroupIndex = -1;
	private int mTextColor = Color.WHITE;
	private Typeface mTypeface = Typeface.create("System", Typeface.BOLD);
	private Bitmap mControlBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rotate);
	private Bitmap mDeleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_special);
	private Bitmap mContentBitmap;
	
	public FloatControlView(Context context, int groupIndex, int stickerIndex) {
		super(context);
		
		String stickerFileName = "sticker/sticker_" + groupIndex + "_" + stickerIndex + ".png";
		// If the asset cannot be read, the view stays empty and unsized.
		try (InputStream in = context.getAssets().open(stickerFileName)) {
			mContentBitmap = BitmapFactory.decodeStream(in);
			mStickerIndex = stickerIndex;
			mGroupIndex = groupIndex;
		} catch (Exception e) {
			mContentBitmap = null;
		}
		if (mContentBitmap == null) return;
		float imageWidth = mContentBitmap.getWidth();
		float imageHeight = mContentBitmap.getHeight();
		// Fits the image inside the work area and keeps its aspect ratio; e.g. a 200x100 image in
		// a 600x600 area gets scale 3, giving 600x300 plus margins.
		float imageScale = Math.min(WorkSpace.mWidth/imageWidth, WorkSpace.mHeight/imageHeight);
		
		mWidth = (int) (imageWidth*imageScale) + mMargin*2;
		mHeight = (int) (imageHeight*imageScale) + mMargin*2;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mWidth, mHeight);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        setLayoutParams(lp);
        // Stickers start at half size; onDraw divides icon sizes by mScale so the icons still
        // appear mControlSize px on screen.
        mScale = 0.5f;
        
        // 添加这句可用。否则ondraw不会被调用
		setWillNotDraw(false);    	
        mStartPosF.set(getLeft(), getTop());	
        
        setScaleX(mScale);
        setScaleY(mScale);
	}
	
	public FloatControlView(Context context, int textBgIndex, String string) {
		super(context);
		
		String stickerFileName = "text_bg/tbg_" + textBgIndex + ".png";
		try (InputStream in = context.getAssets().open(stickerFileName)) {
			mContentBitmap = BitmapFactory.decodeStream(in);
			mTextBackgroundIndex = textBgIndex;
		} catch (Exception e) {
			mContentBitmap = null;
		}
		
		// Only text views get a detector. A double tap makes this view the current control and
		// calls the main activity's text button handler.
		mDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				WorkSpace.mCurrentFloatControl = FloatControlView.this;
				WorkSpace.mMainActivity.onButtonTextClicked(null);
				return super.onDoubleTap(e);
			}
			
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return super.onSingleTapConfirmed(e);
			}			
		});
		
		// 添加这句可用。否则ondraw不会被调用
		setWillNotDraw(false);
		
		setText(string);
	}
	
	/**
	 * Each field is nulled after recycling, so onDraw's null checks skip it and a second call does
	 * nothing.
	 */
	public void release() {
		if (mContentBitmap != null) {
			mContentBitmap.recycle();
			mContentBitmap = null;
		}
		if (mDeleteBitmap != null) {
			mDeleteBitmap.recycle();
			mDeleteBitmap = null;
		}
		if (mControlBitmap != null) {
			mControlBitmap.recycle();
			mControlBitmap = null;
		}
	}
	
	public int getFontIndex() {
		return mFontIndex;
	}
	
	@Override
	public float getAlpha() {
		return mAlpha;
	}

	public String getText() {
		return mString;
	}
	
	public float getTextAlpha() {
		return mTextAlpha;
	}	

	public int getTextBackground() {
		return mTextBackgroundIndex;
	}
	
	public int getTextColor() {
		return mTextColor;
	}
	
	public boolean isActive() {
		return mIsActive;
	}
	
	void moveTo(float moveToX, float moveToY) {
		// Turns a local touch delta into a parent delta by applying the view's scale and rotation;
		// e.g. at 90 degrees and scale 1, a local move of (10,0) becomes (0,10). mPrevPosF is left
		// unchanged because the view follows the finger, so each move is measured from the down
		// point.
		float dx = (moveToX - mPrevPosF.x) * getScaleX();
		float dy = (moveToY - mPrevPosF.y) * getScaleY();
		float cos = (float) Math.cos(getRotation()*Math.PI/180);
		float sin = (float) Math.sin(getRotation()*Math.PI/180);
		float ndx = cos*dx - sin*dy;
		float ndy = sin*dx + cos*dy;
		mStartPosF.x += ndx;
		mStartPosF.y += ndy;		
		setX(mStartPosF.x);
		setY(mStartPosF.y);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint = new Paint();
		if (mContentBitmap != null) {
			paint.setAlpha((int) (mAlpha*255));
			canvas.drawBitmap(mContentBitmap, new Rect(0, 0, mContentBitmap.getWidth(), mContentBitmap.getHeight()), 
					new RectF(mMargin, mMargin, getWidth()-mMargin, getHeight()-mMargin), paint);
		}

		if (!TextUtils.isEmpty(mString)) {
			// Text is sized from the content height inside the margins, at 60% of it.
			float font_size = getHeight() - mMargin*2;
			paint.setTypeface(mTypeface);
			paint.setTextSize(0.6f * font_size);
			paint.setStyle(Style.FILL);
			paint.setAntiAlias(true);
			paint.setTextAlign(Align.CENTER);
			paint.setColor(mTextColor);
			paint.setAlpha((int) (mTextAlpha*255));
			canvas.drawText(mString, getWidth()/2f*0.9f, getHeight()*2/3f - mMargin/2f, paint); 
		}
		
		// Border and icons are drawn only while active, and only before release has cleared the
		// icons.
		if (mIsActive && mControlBitmap != null && mDeleteBitmap != null) {
			paint.setColor(Color.GRAY);
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(2);
			paint.setAlpha(255);
			canvas.drawRoundRect(new RectF(mMargin, mMargin, getWidth()-mMargin, getHeight()-mMargin), 5, 5, paint);
			
			canvas.drawBitmap(mControlBitmap, new Rect(0, 0, mControlBitmap.getWidth(), mControlBitmap.getHeight()), 
					new RectF(getWidth() - mControlSize/mScale, getHeight() - mControlSize/mScale, getWidth(), getHeight()), paint);
			canvas.drawBitmap(mDeleteBitmap, new Rect(0, 0, mDeleteBitmap.getWidth(), mDeleteBitmap.getHeight()), 
					new RectF(0, 0, mControlSize/mScale, mControlSize/mScale), paint);	
		}				
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mIsResponse) {
			return false;
		}
		
		if (mDetector != null) {
			if (mDetector.onTouchEvent(event)) {
				return true;
			}
		}
		boolean ret = false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			// Every touch down deactivates all stickers, and setActive(true) below then brings
			// back this one, so only the touched view shows handles.
			WorkSpace.deactiveAllStickers();
			// Hit boxes match the drawn icons in local coordinates: the top-left square deletes
			// and the bottom-right square scales and rotates.
			if (event.getX() < mControlSize/mScale && event.getY() < mControlSize/mScale) {
				mTouchInWhat = TOUCH_IN_DELETE_ICON;
				
				// The view is removed and its bitmaps recycled here, but the rest of this case
				// still runs.
				WorkSpace.mStickersLayout.removeView(this);
				release();
			}
			else if (event.getX() > getWidth() - mControlSize/mScale && event.getY() > getHeight() - mControlSize/mScale) {
				mTouchInWhat = TOUCH_IN_CONTROL_ICON;
			}
			else {
				mTouchInWhat = TOUCH_IN_BODY_SPACE;
			}
			mStartPosF.set(getX(), getY());
			mPrevPosF.set(event.getX(), event.getY());										
			setActive(true);
			ret = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			// A finger lift applies the last position once more before the gesture ends.
			if (mTouchInWhat == TOUCH_IN_CONTROL_ICON) {
				scaleAndRotateTo(event.getX(), event.getY());
			}
			else if (mTouchInWhat == TOUCH_IN_BODY_SPACE) {
				moveTo(event.getX(), event.getY());
			}
			ret = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchInWhat == TOUCH_IN_CONTROL_ICON) {
				scaleAndRotateTo(event.getX(), event.getY());
			}
			else if (mTouchInWhat == TOUCH_IN_BODY_SPACE) {
				moveTo(event.getX(), event.getY());
			}
			ret = true;
			break;
		default:
			break;
		}		
		return ret;
	}
	
	void resetSize() {
		// Shrinks the stored size to fit the current measured size and keeps the aspect ratio,
		// then applies it as new layout params.
		float scale = Math.min((float) getWidth()/mWidth, (float) getHeight()/mHeight);
		mWidth = (int) (mWidth * scale);
		mHeight = (int) (mHeight * scale);
		
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mWidth, mHeight);
        setLayoutParams(lp);		
	}
	
	/**
	 * Restores scale 1 and rotation 0, and returns the view to the stored position.
	 */
	public void resetView() {
		mScale = 1.0f;
        mPrevPosF.set(getLeft(), getTop());
        setScaleX(mScale);
        setScaleY(mScale);	
        setX(mStartPosF.x);
        setY(mStartPosF.y);
        setRotation(0);
	}
	
	/**
	 * Scale follows the change in distance from the centre (cx, cy). 50 to 75 px at scale 1 gives
	 * 1.5. The angle is measured about the centre too.
	 */
	void scaleAndRotateTo(float moveToX, float moveToY) {
		// 中心点：view的中心点
		float cx = mWidth/2f;
		float cy = mHeight/2f;
		
		// mPrevPosF stays at the down point, so rotation adds the angle swept about the centre
		// from there; e.g. a drag from 0 to 90 degrees adds 90.
		double angle_prev = Math.atan2(mPrevPosF.y - cy, mPrevPosF.x - cx);
		double angle_now = Math.atan2(moveToY - cy, moveToX - cx);
		float dist_prev = (float) Math.sqrt((mPrevPosF.x - cx)*(mPrevPosF.x-cx)
				+ (mPrevPosF.y - cy)*(mPrevPosF.y-cy));
		float dist_now = (float) Math.sqrt((moveToX - cx)*(moveToX-cx)
				+ (moveToY - cy)*(moveToY-cy));		
		
		// A down point exactly at the centre gives no distance ratio, so the scale is kept and
		// clamped to between 0.01 and 1.1.
		if (dist_prev == 0.0f) {
			mScale = Math.min(1.1f, Math.max(mScale, 0.01f));
		}
		else {
			mScale = getScaleX() * dist_now/dist_prev;
		}
		setScaleX(mScale);
		setScaleY(mScale);

		setRotation((float) (getRotation() + (angle_now - angle_prev)*180/Math.PI));	
		invalidate();
	}

	@Override
	public void setAlpha(float alpha) {
		// The value is applied only when the content bitmap is drawn; the View's own alpha is left
		// unchanged.
		mAlpha = alpha;
		invalidate(new Rect(0, 0, getWidth(), getHeight()));
	}
	
	public void setFont(int fontIndex) {
		mFontIndex = fontIndex;
		// An index of 0 or below uses the bold system face; other indexes load the asset named in
		// WorkSpace.mFontFileNameArray.
		if (mFontIndex <= 0) {
			mTypeface = Typeface.create("System", Typeface.BOLD);
		}
		else {
			mTypeface = Typeface.createFromAsset(getContext().getAssets(), "font/"+WorkSpace.mFontFileNameArray[fontIndex]);
		}
		// Setting the text again re-measures it with the new face and resizes the view.
		setText(mString);
	}
	
	public void setActive(boolean active) {
		mIsActive = active;
		if (mIsActive) {
			WorkSpace.mStickersLayout.bringChildToFront(this);
		}
		invalidate(new Rect(0, 0, getWidth(), getHeight()));
	}
	
	public void setIsResponse(boolean bResponse) {
		mIsResponse = bResponse;
		// A view that stops responding also hides its handles, and one that responds again shows
		// them.
		if (mIsResponse == false) {
			setActive(false);
		}
		else
			setActive(true);
	}

	public void setText(String string) {
		if (string == null) {
			mString = "";
		}
		else {
			mString = string;
		}
		// Measures at size 100 to get the text's aspect, then scales it to the work area; e.g.
		// width 300 in a 600x400 area gives min(2, 4) = 2, so 600x200 plus margins.
		Paint paint = new Paint();
		paint.setTypeface(mTypeface);
		paint.setTextSize(100);
		float textWidth = paint.measureText(mString);
		
		float textScale = Math.min(WorkSpace.mWidth/textWidth, WorkSpace.mHeight/100f);
		mWidth = (int) (textWidth*textScale) + mMargin*2; // 无使用	wrap_content，只有textsize估算值
		mHeight = (int) (100f*textScale) + mMargin*2;
		Logger.log("text width: " + mWidth + ", height: " + mHeight);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mWidth, mHeight);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        setLayoutParams(lp);
		
        mStartPosF.set(getLeft(), getTop());		
		invalidate(new Rect(0, 0, getWidth(), getHeight()));
	}	

	public void setTextAlpha(float alpha) {
		mTextAlpha = alpha;
		invalidate(new Rect(0, 0, getWidth(), getHeight()));
	}
	
	public void setTextBackground(int textBgIndex) {
		String stickerFileName = "text_bg/tbg_" + textBgIndex + ".png";
		// If the asset cannot be read, the content bitmap becomes null and the background index
		// keeps its old value.
		try (InputStream in = getContext().getAssets().open(stickerFileName)) {
			mContentBitmap = BitmapFactory.decodeStream(in);
			mTextBackgroundIndex = textBgIndex;
			invalidate(new Rect(0, 0, getWidth(), getHeight()));
		} catch (Exception e) {
			mContentBitmap = null;
		}
	}	
	
	public void setTextColor(int color) {		
		mTextColor = color;
		invalidate(new Rect(0, 0, getWidth(), getHeight()));
	}
}
