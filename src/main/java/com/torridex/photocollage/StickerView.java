/*
 * A movable overlay showing either a text label on an optional background image or an asset
 * sticker image. It is laid out centred in its parent and, while active, drawn with a frame plus
 * delete and resize icons. Touches go to a GestureDetector first, where a double tap opens text
 * editing through CollageState. Then the down position sets a mode: the top-left icon area removes
 * the view, the bottom-right area scales and rotates it, and anywhere else drags it. The size
 * comes from fitting the content into CollageState.collageWidth by collageHeight plus padding.
 * CollageState's shared layer, activity and sizes must be set before use.
 */
package com.torridex.photocollage;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.InputStream;

public class StickerView extends RelativeLayout implements View.OnTouchListener {
	/**
	 * Modes chosen on each down event in onTouchEvent; -1 means no gesture has started.
	 */
	private final static int TOUCH_MOVE = 0, TOUCH_DELETE = 1, TOUCH_SCALE = 2;
	private int touchMode = -1;
	/**
	 * Each instance decodes its own copies of both icons from resources, and recycleBitmaps frees
	 * them.
	 */
	private Bitmap background, deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.delete), scaleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.resize);
	/**
	 * active draws the frame and icons; responsive false makes onTouchEvent ignore every touch.
	 */
	private boolean active = true, responsive = true;
	private float stickerAlpha = 1;
	/**
	 * Derived from CollageState.screenWidth when the view is built, so it must already be set. For
	 * screenWidth 960, iconSize is 100 and padding is 40.
	 */
	private int iconSize = Math.min(100, CollageState.screenWidth*50/480), padding = CollageState.screenWidth / 24;
	private int fontIndex = 0;
	private GestureDetector gestureDetector = null;
	/**
	 * position is the view's x and y when the gesture began, and touchStart is where the finger
	 * went down in the view's own coordinates.
	 */
	private PointF position = new PointF(0,0), touchStart = new PointF(0,0);
	private int viewWidth, viewHeight;
	private float scale = 1.0f;
	private Typeface typeface = Typeface.create("System", Typeface.BOLD);
	private float textAlpha = 1.0f;
	private String text;
	/**
	 * -1 marks that no text background or sticker image was loaded.
	 */
	private int textBackground = -1, textColor = Color.WHITE, stickerVariant = -1, stickerIndex = -1;

	/**
	 * If the background asset cannot be opened, background stays null, textBackground stays -1 and
	 * only text is drawn. setText at the end sizes the view.
	 */
	public StickerView(Context context, int textIndex, String text) {
		super(context);

		String filename = "text_bg/tbg_" + textIndex + ".png";
		AssetManager assMng = context.getAssets();
		try (InputStream istream = assMng.open(filename)) {
			this.background = BitmapFactory.decodeStream(istream);
			this.textBackground = textIndex;
		} catch (Exception e) {
			this.background = null;
		}

		// A double tap makes this view the selected text and opens text editing through
		// CollageState.mainActivity.
		gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent arg0) {
                CollageState.selectedText = StickerView.this;
                CollageState.mainActivity.onButtonTextClicked(null);
                return super.onDoubleTap(arg0);
            }
            
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
            	return super.onSingleTapConfirmed(e);
            }
        });
		this.setWillNotDraw(false);
		this.setText(text);
	}
	
	public StickerView(Context context, int stickerIndex, int stickerVariation) {
		super(context);

		String filename = "sticker/sticker_" + stickerIndex + "_" + stickerVariation +".png";
		AssetManager assMng = context.getAssets();
		// If the asset cannot be read, the sticker stays empty and unsized.
		try (InputStream istream = assMng.open(filename)) {
			this.background = BitmapFactory.decodeStream(istream);
			this.stickerVariant = stickerVariation;
			this.stickerIndex = stickerIndex;
		} catch (Exception e) {
			this.background = null;
		}
		if (this.background == null) return;
		// Fits the image into collageWidth wide by collageHeight tall, then adds padding on each side.
		// For a 200x100 image, collageWidth 400 and collageHeight 300, the scales are 2 and 3, so min 2
		// gives 400x200 plus padding.
		float widthScale = CollageState.collageWidth / (float) this.background.getWidth();
		float heightScale = CollageState.collageHeight / (float) this.background.getHeight();
		float scale = Math.min(widthScale, heightScale);
		this.viewWidth = (int) (scale * this.background.getWidth()) + padding * 2;
		this.viewHeight = (int) (scale * this.background.getHeight()) + padding * 2;

		RelativeLayout.LayoutParams _layoutParams = new RelativeLayout.LayoutParams(
				viewWidth, viewHeight);
		_layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		this.setLayoutParams(_layoutParams);

		// The layout size is the full-scale fit, but the view starts at half size through
		// setScaleX and setScaleY.
		this.scale = 0.5f;
		this.setWillNotDraw(false);

		// A view that has not been laid out still reports 0 for getLeft and getTop.
		this.position.set(this.getLeft(), this.getTop());
		
		this.setScaleX(this.scale);
		this.setScaleY(this.scale);
	}

	public boolean isActive() {
		return active;
	}

	// move the sticker by how much
	void moveBy(float x, float y) {
		// The finger offset is in the view's scaled and rotated frame, so it is multiplied by the
		// scale and rotated into parent space. At rotation 90 and scale 1, a move of 10 to the
		// right gives a = 0 and b = 1, so x moves 0 and y moves 10 down. Because the view follows
		// the finger, each event's offset is only the motion since the last step, so adding it to
		// position accumulates correctly.
		float dx = (x - touchStart.x) * getScaleX();
		float dy = (y - touchStart.y) * getScaleY();
		float fRotate = getRotation();

		float a = (float) Math.cos(fRotate * Math.PI / 180.0f);
		float b = (float) Math.sin(fRotate * Math.PI / 180.0f);

		float newx = position.x + (a * dx - b * dy);
		float newy = position.y + (b * dx + a * dy);
		position.x = newx;
		position.y = newy;

        this.setX(newx);
        this.setY(position.y);
	}

	/**
	 * Afterwards onDraw skips the image and the frame and icons, since it checks each bitmap for
	 * null.
	 */
	public void recycleBitmaps() {
		if (this.background != null) {
			this.background.recycle();
			this.background = null;
		}
		if (this.deleteIcon != null) {
			this.deleteIcon.recycle();
			this.deleteIcon = null;
		}
		if (this.scaleIcon != null) {
			this.scaleIcon.recycle();
			this.scaleIcon = null;
		}
	}

	/**
	 * Measures touchStart and the current touch from the unscaled view centre. The new scale is
	 * the current scale times the ratio of distances, and the rotation adds the angle change.
	 * Starting 100 from the centre and now 150, at scale 0.5, gives 0.75. touchStart stays fixed:
	 * event coordinates are in the already scaled frame, so once the view has grown, a still
	 * finger maps back to distance d1 and the ratio returns to 1.
	 */
	void scaleRotate(float mTouchX, float mTouchY) {

		float mid_x = viewWidth / 2.0f;
		float mid_y = viewHeight / 2.0f;

		double a1 = Math.atan2(touchStart.y - mid_y, touchStart.x - mid_x);
		double a2 = Math.atan2(mTouchY - mid_y, mTouchX - mid_x);
		float d1 = (float) Math.sqrt((touchStart.x - mid_x)
				* (touchStart.x - mid_x) + (touchStart.y - mid_y)
				* (touchStart.y - mid_y));
		float d2 = (float) Math.sqrt((mTouchX - mid_x) * (mTouchX - mid_x)
				+ (mTouchY - mid_y) * (mTouchY - mid_y));

		// A touch exactly on the centre gives no ratio, so the stored scale is only clamped to
		// between 0.01 and 1.1.
		if (d1 == 0.0f) {
			scale = Math.min(1.1f, Math.max(scale, 0.01f));
		} else {
			scale = getScaleX() * d2 / d1;
		}
		this.setScaleX(scale);
		this.setScaleY(scale);
		// Adds the change in the touch angle measured about the view centre, the rotation pivot.
		this.setRotation((float) (this.getRotation() + (a2-a1) * 180 / Math.PI));

		this.invalidate();
	}

	@Override
	public float getAlpha() {
		return stickerAlpha;
	}

	public int getFontIndex() {
		return fontIndex;
	}

	public String getText() {
		return text;
	}

	public float getTextAlpha() {
		return textAlpha;
	}

	public int getTextBackground() {
		return textBackground;
	}

	public int getTextColor() {
		return textColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		if (this.background != null) {
		    paint.setAlpha((int) (this.stickerAlpha * 255));
			canvas.drawBitmap(background, new Rect(0, 0, background.getWidth(),
					background.getHeight()), new RectF(padding, padding,
					getWidth() - padding, getHeight() - padding), paint);
		}
		if (!TextUtils.isEmpty(text)) {
			// Text size is 60% of the inner height. It is centred at 45% of the width, with the
			// baseline two thirds down less half the padding.
			float font_size = getHeight() - padding * 2;
			paint.setTypeface(typeface);
			paint.setTextSize(font_size * 0.6f);
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(textColor);
	         // Set after setColor, because setColor replaces the alpha with the colour's own.
	         paint.setAlpha((int) (this.textAlpha * 255));
			canvas.drawText(text, getWidth() / 2f * 0.9f, getHeight() * 2f / 3f - padding / 2f, paint);
		}
		if (active && scaleIcon != null && deleteIcon != null) {
			paint.setColor(Color.GRAY);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
	         // Restores full opacity so the frame and icons ignore the text and sticker alpha.
	         paint.setAlpha(255);
			canvas.drawRoundRect(new RectF(padding,
					padding, getWidth() - padding, getHeight() - padding), 5, 5,
					paint);
		
			// Icons span iconSize/scale view pixels, so after the view's scaling they show at
			// iconSize on screen; at iconSize 100 and scale 0.5 they cover 200 view pixels.
			canvas.drawBitmap(
					scaleIcon,
					new Rect(0, 0, scaleIcon.getWidth(), scaleIcon.getHeight()),
					new RectF(getWidth() - iconSize / scale, getHeight()
							- iconSize / scale, getWidth(), getHeight()), paint);

			canvas.drawBitmap(
					deleteIcon,
					new Rect(0, 0, deleteIcon.getWidth(), deleteIcon.getHeight()),
					new RectF(0, 0, iconSize / scale, iconSize / scale), paint);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!responsive)
			return false;
		if (gestureDetector != null && gestureDetector.onTouchEvent(event))
			return true;

		switch (event.getActionMasked()) {
		// Any down, including a second finger, clears the active texts first. getX and getY read
		// pointer 0, and the hit areas match the icon bounds drawn in onDraw.
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_DOWN:
			CollageState.clearActiveTexts();
			if (event.getX() < iconSize / scale
					&& event.getY() < iconSize / scale) {
				// The view is removed and recycled, yet the block below and setActive still run on
				// it.
				touchMode = TOUCH_DELETE;
				CollageState.stickerLayer.removeView(StickerView.this);
				this.recycleBitmaps();
			} else if (event.getX() > this.getWidth() - iconSize / scale
					&& event.getY() > this.getHeight() - iconSize / scale) {
				touchMode = TOUCH_SCALE;
			} else
				touchMode = TOUCH_MOVE;
			{
				this.position.set(this.getX(), this.getY());
				this.touchStart.set(event.getX(), event.getY());
			}
			this.setActive(true);
			break;

		case MotionEvent.ACTION_MOVE:
			if (touchMode == TOUCH_SCALE) {
				scaleRotate(event.getX(), event.getY());
			} else if (touchMode == TOUCH_MOVE) {
				moveBy(event.getX(), event.getY());
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			// Applies the step once more at the lift point so the final position or scale matches
			// it.
			if (touchMode == TOUCH_SCALE) {
				scaleRotate(event.getX(), event.getY());
			} else if (touchMode == TOUCH_MOVE) {
				moveBy(event.getX(), event.getY());
			}
			break;
		default:
			// Any other action is reported as not handled.
			return false;
		}

		return true;
	}
	
	public void setActive(boolean b) {
		// Activating brings this view to the front of CollageState.stickerLayer, and the redraw
		// shows or hides the frame and icons.
		this.active = b;
		if(b) {
			CollageState.stickerLayer.bringChildToFront(this);
		}
		this.invalidate(new Rect(0, 0, this.getWidth(), this.getHeight()));
	}

	@Override
	public void setAlpha(float f) {
		this.stickerAlpha = f;
		this.invalidate(new Rect(0, 0, this.getWidth(), this.getHeight()));
	}
	
	public void setFont(int index) {
		// An index of 0 or less selects the bold system typeface; other indexes load
		// CollageState.fontFiles[index] from assets. setText then measures again with the new
		// face.
		this.fontIndex = index;
		if (index <= 0)
			this.typeface = Typeface.create("System", Typeface.BOLD);
		else
			this.typeface = Typeface.createFromAsset(getContext().getAssets(), "font/" + CollageState.fontFiles[index]);

		this.setText(this.text);
	}
	
	public void setIsResponse(boolean b) {
		// Also sets active, so a sticker that ignores touches shows no frame or icons.
		this.responsive = b;
		this.setActive(b);
	}

	public void setText(String text) {
		// Measured at text size 100, then fitted into collageWidth wide by collageHeight tall. Take a
		// width of 250 at size 100, with collageWidth 500 and collageHeight 80. The scales are 2 and
		// 0.8, giving 200x80 plus padding. Empty text measures 0, so the height scale wins and the
		// width is padding only.
		this.text = text == null ? "" : text;

		Paint paint = new Paint();
		paint.setTypeface(typeface);
		paint.setTextSize(100);
		float widthScale = CollageState.collageWidth / paint.measureText(this.text);
		float heightScale = CollageState.collageHeight / 100f;
		float scale = Math.min(widthScale, heightScale);
		this.viewWidth = (int) (paint.measureText(this.text) * scale) + padding * 2;
		this.viewHeight = (int) (100 * scale) + padding * 2;
		Logger.log("text width: " + viewWidth + ", height: " + viewHeight);

		RelativeLayout.LayoutParams _layoutParams = new RelativeLayout.LayoutParams(
				viewWidth, viewHeight);
		// The layout params are replaced with a new set of the new size, centred in the parent.
		_layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		this.setLayoutParams(_layoutParams);

		this.position.set(this.getLeft(), this.getTop());
		this.invalidate(new Rect(0, 0, this.getWidth(), this.getHeight()));
	}

	public void setTextAlpha(float f) {
		this.textAlpha = f;
		this.invalidate(new Rect(0, 0, this.getWidth(), this.getHeight()));
	}

	public void setTextBackground(int textIndex) {
		// Unlike the constructor, a failed load clears background but keeps the previous
		// textBackground index.
		String filename = "text_bg/tbg_" + textIndex + ".png";

		AssetManager assMng = this.getContext().getAssets();
		try (InputStream istream = assMng.open(filename)) {
			background = BitmapFactory.decodeStream(istream);
			this.textBackground = textIndex;
			this.invalidate(new Rect(0, 0, this.getWidth(), this.getHeight()));
		} catch (Exception e) {
			background = null;
		}
	}

	public void setTextColor(int color) {
		this.textColor = color;
		this.invalidate(new Rect(0, 0, this.getWidth(), this.getHeight()));
	}

}
