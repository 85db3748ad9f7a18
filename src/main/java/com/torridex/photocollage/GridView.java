/*
 * Shows a photo collage as three stacked layers (background, image cells, border frame), with cell
 * layout and shared state kept in WorkSpace's static fields. setGridIndex loads a layout's cells
 * and dividing lines and builds one CustomImageView per cell. refreshMe turns line positions,
 * which are fractions of the view size, into margins for each cell. Touches first go to a gesture
 * detector for taps; otherwise a press picks a line or cell, and later move events drag that line
 * or pass through to that cell's view.
 */
package com.torridex.photocollage;

import static com.torridex.photocollage.WorkSpace.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GridView extends RelativeLayout implements OnTouchListener {
	/**
	 * What the current drag acts on; set on press, read on move, reset to TOUCH_NONE on release.
	 */
	public static final int TOUCH_NONE = 0;
	public static final int TOUCH_VERTICAL_LINE = 1;
	public static final int TOUCH_HORIZONTAL_HLINE = 2;
	public static final int TOUCH_IMAGE = 3;

	/**
	 * Called from single-tap handling, with the index of the tapped cell and the tap point in this
	 * view's coordinates.
	 */
	public static interface OnGridViewListener {
		public void onPopupOptions(int index, Point pos);

		public void onAddImage(int index);
	}

	// Variables
	private OnGridViewListener mListener = null;

	/**
	 * Layout descriptors for the current grid; a line's mStart and mEnd index the crossing lines
	 * of the other list, and a negative value means the view edge.
	 */
	private List<GridLineInfo> mHorizontalLines = null;
	private List<GridLineInfo> mVerticalLines = null;
	/**
	 * Cells of the current grid; the index of each matches mImageViews and the shared
	 * mImageBitmaps array.
	 */
	private List<GridImageInfo> mGridImages = null;

	/**
	 * Pointer position from the previous event, so each move drags a line only by the distance
	 * since then.
	 */
	private PointF mPrevPosF = new PointF();
	private int mTouchWhat = TOUCH_NONE;
	/**
	 * Index into the list chosen by mTouchWhat, or -1 when nothing is touched.
	 */
	private int mTouchIndex = 0;

	private Context mContext = null;
	private RelativeLayout mLayoutBackground;
	private RelativeLayout mLayoutImages;
	private RelativeLayout mLayoutBorder;
	/**
	 * Fill shown by cells that have no bitmap.
	 */
	private int mGridBackgroundColor;
	private List<CustomImageView> mImageViews = null;
	
	private GestureDetector mDetector;

	public GridView(Context context) {
		super(context);
		mContext = context;
		initMe();
	}

	public GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public GridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public void setListener(OnGridViewListener listener) {
		mListener = listener;
	}

	public void clearAll() {
		if (mLayoutImages != null)
			mLayoutImages.removeAllViews();
		if (mImageViews != null)
			mImageViews.clear();
	}

	private void initMe() {
		this.setOnTouchListener(this);

		mGridBackgroundColor = mContext.getResources().getColor(R.color.grid_background_color);

		mImageViews = new ArrayList<CustomImageView>();

		// Added in this order, so the border draws over the images and the images over the
		// background.
		mLayoutBackground = new RelativeLayout(getContext());
		mLayoutImages = new RelativeLayout(getContext());
		mLayoutBorder = new RelativeLayout(getContext());

		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		mLayoutBackground.setLayoutParams(lps);
		addView(mLayoutBackground);

		mLayoutImages.setLayoutParams(lps);
		addView(mLayoutImages);

		mLayoutBorder.setLayoutParams(lps);
		addView(mLayoutBorder);
		
		mDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return super.onDoubleTap(e);
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				Point pos = new Point((int)e.getX(), (int)e.getY());
				int touchIndex = getImageIndexAtPoint(pos);
				// Taps outside every cell, or past the end of mImageBitmaps, do nothing.
				if (touchIndex < 0 || mImageBitmaps.length <= touchIndex)
					return super.onSingleTapConfirmed(e);
				// A filled cell asks for its options, while an empty cell asks for a picture to be
				// added.
				if (mImageBitmaps[touchIndex] != null)
					mListener.onPopupOptions(touchIndex, pos);
				else
					mListener.onAddImage(touchIndex);
				return super.onSingleTapConfirmed(e);
			}
		});
	}

	public Bitmap convertToBitmap(int width, int height) {
		invalidate();
		// Scales the canvas so the view's current size fills the requested size; for example a
		// 540x540 view exported at 1080x1080 draws at scale 2.
		float scaleX = (float) width / getWidth();
		float scaleY = (float) height / getHeight();
		Bitmap tmpBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(tmpBitmap);
		canvas.scale(scaleX, scaleY);
		this.draw(canvas);
		return tmpBitmap;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void setBackgroundColor(int backColor) {
		mLayoutBackground.setBackgroundColor(backColor);
		// Records the color and clears the image id, so WorkSpace keeps only one background choice
		// at a time.
		mBackgroundColor = backColor;
		mBackgroundImageResourceId = -1;
	}

	@SuppressWarnings("deprecation")
	public void setBackgroundImage(int resourceId) {
		// -1 means no image; a valid resource is decoded and tiled in both directions over the
		// background layer.
		if (resourceId != -1) {
			Bitmap bitBackBack = BitmapFactory.decodeResource(getResources(),
					resourceId);
			BitmapDrawable background = new BitmapDrawable(bitBackBack);
			background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			background.setDither(true);
			mLayoutBackground.setBackgroundDrawable(background);
		} else
			mLayoutBackground.setBackgroundDrawable(null);
		mBackgroundColor = -1;
		mBackgroundImageResourceId = resourceId;
	}

	@SuppressWarnings("deprecation")
	public void setBorderIndex(int index) {
		if (index >= 0) {
			// Frames are assets named by index, such as frame/frame_3.png for index 3.
			String fName = "frame/frame_" + index + ".png";
			try (InputStream ims = mContext.getAssets().open(fName)) {
				Drawable d = Drawable.createFromStream(ims, null);
				mLayoutBorder.setBackgroundDrawable(d);
				// Set only after the drawable loads; if opening or decoding throws, the exception
				// is ignored and the old border and index stay. A negative index clears the
				// drawable without changing mBorderImageIndex.
				mBorderImageIndex = index;
			} catch (Exception e) {
			}
		} else {
			mLayoutBorder.setBackgroundDrawable(null);
		}
	}

	private void refreshMe() {
		if (mGridImages == null)
			return;
		for (int i = 0; i < mGridImages.size(); i++) {
			GridImageInfo imageInfo = mGridImages.get(i);
			// Margins come from the cell's bounding lines, the current view size and the line
			// thickness.
			imageInfo.calcMargins(mWidth, mHeight, mLineThickness,
					mVerticalLines, mHorizontalLines);
			RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			lps.setMargins((int) imageInfo.mLeftMargin,
					(int) imageInfo.mTopMargin, (int) imageInfo.mRightMargin,
					(int) imageInfo.mBottomMargin);
			// Guards against a grid with more cells than views built so far.
			if (i < mImageViews.size())
				mImageViews.get(i).setLayoutParams(lps);
		}
	}

	private int getHorizontalLineIndexAtPoint(Point pos) {
		int retIndex = -1;
		if (mHorizontalLines == null)
			return retIndex;
		// Touch tolerance around a line, never thinner than 0.02 of the larger side
		float lineClick = mMaxWidthHeight
				* Math.max(mLineThickness, 0.02f);
		for (int i = 0; i < mHorizontalLines.size(); i++) {
			GridLineInfo hInfo = mHorizontalLines.get(i);
			int mTop = (int) (hInfo.mPos * mHeight - lineClick);
			int mBottom = (int) (hInfo.mPos * mHeight + lineClick);
			// A line with no bounding vertical line runs from edge to edge; otherwise its hit area
			// spans only between them.
			int mLeft = 0, mRight = mWidth;
			if (hInfo.mStart >= 0)
				mLeft = (int) (mVerticalLines.get(hInfo.mStart).mPos * mWidth);
			if (hInfo.mEnd >= 0)
				mRight = (int) (mVerticalLines.get(hInfo.mEnd).mPos * mWidth);

			// Comparisons are strict, so a point exactly on a band edge misses, and the first
			// matching line wins.
			if (pos.x > mLeft && pos.x < mRight && pos.y > mTop
					&& pos.y < mBottom) {
				retIndex = i;
				break;
			}
		}
		return retIndex;
	}

	private int getVerticalLineIndexAtPoint(Point pos) {
		int retIndex = -1;
		if (mVerticalLines == null)
			return retIndex;
		float lineClick = mMaxWidthHeight
				* Math.max(mLineThickness, 0.02f);
		for (int i = 0; i < mVerticalLines.size(); i++) {
			GridLineInfo vInfo = mVerticalLines.get(i);
			// Mirrors the horizontal test with axes swapped: a band around x = mPos * mWidth,
			// bounded above and below by horizontal lines.
			int mLeft = (int) (vInfo.mPos * mWidth - lineClick);
			int mRight = (int) (vInfo.mPos * mWidth + lineClick);
			int mTop = 0, mBottom = mHeight;
			if (vInfo.mStart >= 0)
				mTop = (int) (mHorizontalLines.get(vInfo.mStart).mPos * mHeight);
			if (vInfo.mEnd >= 0)
				mBottom = (int) (mHorizontalLines.get(vInfo.mEnd).mPos * mHeight);

			if (pos.x > mLeft && pos.x < mRight && pos.y > mTop
					&& pos.y < mBottom) {
				retIndex = i;
				break;
			}
		}
		return retIndex;
	}

	private int getImageIndexAtPoint(Point pos) {
		int retIndex = -1;

		if (mGridImages == null)
			return retIndex;

		for (int i = 0; i < mGridImages.size(); i++) {
			GridImageInfo imgInfo = mGridImages.get(i);
			// A cell's area is the view minus its margins, so the right edge sits at mWidth -
			// mRightMargin; the first matching cell wins.
			if (pos.x > imgInfo.mLeftMargin
					&& pos.x < mWidth - imgInfo.mRightMargin
					&& pos.y > imgInfo.mTopMargin
					&& pos.y < mHeight - imgInfo.mBottomMargin) {
				retIndex = i;
				break;
			}
		}
		return retIndex;
	}

	private void resetCurrentHorizontalLine(float newYPos) {
		float oldPos = mHorizontalLines.get(mTouchIndex).mPos;
		// Converts the pixel delta into a fraction of the height; for example moving 40 px on an
		// 800 px view adds 0.05. mPrevPosF must still hold the previous position here, which is
		// why onTouchEvent updates it afterwards.
		oldPos += (newYPos - mPrevPosF.y) / mHeight;
		mHorizontalLines.get(mTouchIndex).mPos = oldPos;
		refreshMe();
	}

	private void resetCurrentVerticalLine(float newXPos) {
		float oldPos = mVerticalLines.get(mTouchIndex).mPos;
		oldPos += (newXPos - mPrevPosF.x) / mWidth;
		mVerticalLines.get(mTouchIndex).mPos = oldPos;
		refreshMe();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Calls the inherited View handling, not the override below.
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are not handled while a text or grid panel is shown
		if (mCurrentView == null
				|| !(mCurrentView instanceof TextViewFragment || mCurrentView instanceof GridViewFragment)) {
			// If any sticker is active, this touch only deactivates stickers and returns false;
			// grid handling starts with the next touch.
			boolean bActiveSticker = false;
			if (mStickersLayout != null) {
				for (int k = 0; k < mStickersLayout.getChildCount(); k++) {
					FloatControlView sView = (FloatControlView) mStickersLayout
							.getChildAt(k);
					if (sView.isActive()) {
						sView.setActive(false);
						bActiveSticker = true;
					}
				}
			}
			if (bActiveSticker == false) {
				// Taps consumed by the detector end here and do not start a drag.
				if (mDetector.onTouchEvent(event)) return true;
				int touches = event.getPointerCount();
				int action = event.getActionMasked();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					deactiveAllStickers();
					mPrevPosF.set(event.getX(), event.getY());
					// One pointer: vertical lines are tried first, then horizontal lines, then
					// cells, so a press near a line grabs the line even when it is also inside a
					// cell.
					if (touches < 2) {
						Point pt = new Point((int) event.getX(),
								(int) event.getY());
						int touchIndex = -1;
						touchIndex = getVerticalLineIndexAtPoint(pt);
						if (touchIndex >= 0) {
							mTouchWhat = TOUCH_VERTICAL_LINE;
							mTouchIndex = touchIndex;
							break;
						}
						touchIndex = getHorizontalLineIndexAtPoint(pt);
						if (touchIndex >= 0) {
							mTouchWhat = TOUCH_HORIZONTAL_HLINE;
							mTouchIndex = touchIndex;
							break;
						}
						touchIndex = getImageIndexAtPoint(pt);
						if (touchIndex >= 0 && touchIndex < mImageViews.size()) {
							mTouchWhat = TOUCH_IMAGE;
							mTouchIndex = touchIndex;
							mImageViews.get(touchIndex).processTouchEvent(event);
							break;
						}
						mTouchWhat = TOUCH_NONE;
						mTouchIndex = -1;
					} else {
						// Two or more pointers: the cell under the first pointer is used, or else
						// the cell under the second, and the event goes to that cell's view.
						Point pt = new Point((int) event.getX(0),
								(int) event.getY(0));
						Point pt2 = new Point((int) event.getX(1),
								(int) event.getY(1));
						int touchIndex = getImageIndexAtPoint(pt);
						if (touchIndex < 0)
							touchIndex = getImageIndexAtPoint(pt2);
						if (touchIndex >= 0 && touchIndex < mImageViews.size()) {
							mTouchWhat = TOUCH_IMAGE;
							mTouchIndex = touchIndex;
							mImageViews.get(touchIndex).processTouchEvent(event);
						} else {
							mTouchWhat = TOUCH_NONE;
							mTouchIndex = -1;
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// Each move is routed by what the press selected; mTouchIndex is valid here
					// only when mTouchWhat is not TOUCH_NONE.
					if (mTouchWhat == TOUCH_VERTICAL_LINE)
						resetCurrentVerticalLine(event.getX());
					else if (mTouchWhat == TOUCH_HORIZONTAL_HLINE)
						resetCurrentHorizontalLine(event.getY());
					else if (mTouchWhat == TOUCH_IMAGE)
						mImageViews.get(mTouchIndex).processTouchEvent(event);
					mPrevPosF.set(event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					mTouchWhat = TOUCH_NONE;
					mTouchIndex = -1;
					break;
				}
			} else
				return false;
		} else
			return false;
		return true;
	}

	public void setCornerRadius(float cornerRadius) {
		// Stored in WorkSpace as well, so views built later by setGridIndex use the same radius.
		mCornerRadius = cornerRadius;
		if (mImageViews == null)
			return;
		for (int i = 0; i < mImageViews.size(); i++) {
			CustomImageView imageView = mImageViews.get(i);
			imageView.setCornerRadius(mCornerRadius);
		}
	}

	public void setGridIndex(int gridIndex) {
		// Requires mImageBitmaps to have at least as many entries as the grid has cells, since
		// cell i reads mImageBitmaps[i].
		mGridImages = GridImageInfo.getImagesOfGrid(gridIndex);
		mHorizontalLines = GridLineInfo.getHorizontalLinesOfGrid(gridIndex);
		mVerticalLines = GridLineInfo.getVerticalLinesOfGrid(gridIndex);

		// Old views are dropped and one new view per cell is built, in cell order, so indices stay
		// matched.
		mLayoutImages.removeAllViews();
		mImageViews.clear();
		for (int i = 0; i < mGridImages.size(); i++) {
			CustomImageView imageView = new CustomImageView(getContext());
			if (mImageBitmaps[i] == null)
				imageView.setBackgroundColor(mGridBackgroundColor);
			else {
				imageView.setImageBitmap(mImageBitmaps[i]);
				imageView.setBackgroundColor(Color.TRANSPARENT);
			}
			imageView.setCornerRadius(mCornerRadius);
			mImageViews.add(imageView);
			mLayoutImages.addView(imageView);
		}
		// New views have no margins yet; refreshMe places them over their cells.
		refreshMe();
	}

	public Point getFirstImageViewCenter() {
		// Stays (0, 0) when there are no views; bounds are those from the last layout pass, so
		// also (0, 0) before one has run.
		Point pos = new Point();
		if (mImageViews != null) {
			if (mImageViews.size() > 0) {
				CustomImageView imageView = mImageViews.get(0);
				pos.set((imageView.getLeft() + imageView.getRight()) / 2,
						(imageView.getBottom() + imageView.getTop()) / 2);
			}
		}
		return pos;
	}

	public void setImageBitmap(Bitmap bitmap, int index) {
		if (index < 0 || index >= mImageViews.size())
			return;
		CustomImageView imageView = mImageViews.get(index);
		// Updates only the view; mImageBitmaps is not written, and tap handling and
		// isImageViewsBlank read that array.
		imageView.setImageBitmap(bitmap);
		if (bitmap != null)
			imageView.setBackgroundColor(Color.TRANSPARENT);
		else
			imageView.setBackgroundColor(mGridBackgroundColor);
	}

	public void setLineThickness(float lineThickness) {
		mLineThickness = lineThickness;
		refreshMe();
	}

	public void setSize(int width, int height) {
		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
				width, height);
		// Centers the collage in its parent; the size is also stored in WorkSpace for the margin
		// and hit-test math.
		lps.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		setLayoutParams(lps);
		mWidth = width;
		mHeight = height;
		refreshMe();
	}

	public boolean isImageViewsBlank() {
		// Returns true unless more than half the cells have bitmaps; for example 2 of 4 (0.5)
		// counts as blank, while 3 of 4 (0.75) does not.
		boolean bRet = true;
		if (mImageViews == null || mImageViews.size() <= 0)
			return bRet;

		int count = 0;
		for (int i = 0; i < mImageViews.size(); i++) {
			if (mImageBitmaps[i] != null)
				count++;
		}
		if ((float) count / (float) mImageViews.size() > 0.5f)
			bRet = false;

		return bRet;
	}

	public void resetAll() {
		// Empties every cell view and shows the grid background color in each.
		if (mImageViews != null) {
			for (int i = 0; i < mImageViews.size(); i++) {
				CustomImageView imageView = mImageViews.get(i);
				imageView.setImageBitmap(null);
				imageView.setBackgroundColor(mGridBackgroundColor);
			}
		}
		if (mLayoutBorder != null)
			mLayoutBorder.setBackgroundDrawable(null);
		if (mLayoutBackground != null) {
			mLayoutBackground.setBackgroundColor(Color.TRANSPARENT);
			mLayoutBackground.setBackgroundDrawable(null);
		}
		// Restores thickness to 0.02, the same value the hit tests use as their minimum, then
		// recomputes cell margins.
		mLineThickness = 0.02f;
		refreshMe();
	}
}
