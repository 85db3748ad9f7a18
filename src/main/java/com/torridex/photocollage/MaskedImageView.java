/*
 * Shows an image that the user can drag with one finger and zoom or rotate about the view centre
 * with two, all by changing one shared imageMatrix. Touches reach it only through handleTouch,
 * because onTouchEvent and onTouch both return false. setFrame fits the matrix on the first frame
 * change after each new bitmap. zoom, rotate and drag steps then post changes onto that matrix and
 * apply it with setImageMatrix. onDraw paints a mask bitmap over the image when one is set, or
 * else clips to a rounded rectangle when cornerRadius is positive.
 */
package com.torridex.photocollage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/*
 * implements the image view the image can be zouming and rotating
 * we implement scaleing here rather than using scale gesture detector , maybe it
 * is not right:)
    1. moving with finger
    2. zoom with two fingers
    3. rotate with two fingers
 * 
 * 
 */
public class MaskedImageView extends ImageView implements View.OnTouchListener {
    /**
     * Gesture modes kept in touchMode: MOVE on the first finger down, SCALE once a second finger
     * lands at least 10 pixels away, and NONE when any finger lifts.
     */
    private final static int TOUCH_NONE = 0x00;
    private final static int TOUCH_MOVE = 0x01;
    private final static int TOUCH_SCALE = 0x02;

    private int touchMode = TOUCH_NONE;
    private boolean isScaling = false;    
    /**
     * Used by onDraw only when no mask bitmap is set; 0 or less draws no clip.
     */
    private float cornerRadius = 0;
    // 保存矩阵的9个值  
    private final float[] matrixValues = new float[9];
    /**
     * Static, so all instances share these bounds; zoom keeps currentScale between 1/100 and 100
     * times the fitted size.
     */
    private static float maxScale = 100;
    private static float minScale = 1/100f;
    /**
     * Each drag step translates by the finger's offset from this point and then replaces it.
     */
    private PointF lastPoint = new PointF();
    private Matrix imageMatrix = new Matrix();
    private Bitmap maskBitmap = null;
    private Paint maskPaint = null;
    private float lastSpan; // span of last two fingers
    private float lastAngle; // angle of last two fingers
    /**
     * Cleared once setFrame has fitted the current drawable; setImageBitmap sets it again so a new
     * bitmap gets refitted.
     */
    private boolean needsFit = true;
    /**
     * Product of the zoom factors applied since the last fit, so 1 means the fitted size.
     */
    private float currentScale = 1;       

    /**
     * Distance between pointers 0 and 1; the event must carry at least two pointers.
     */
    private float spacing(MotionEvent event) {
      float x = event.getX(0) - event.getX(1);
      float y = event.getY(0) - event.getY(1);
      return (float)Math.sqrt(x * x + y * y);
    }
    /**
     * ImageView applies the matrix given to setImageMatrix only under ScaleType.MATRIX, so every
     * matrix change here depends on this.
     */
    private void resetState() {
        this.touchMode = TOUCH_NONE;
        this.currentScale = 1;
        this.setScaleType(ScaleType.MATRIX);
    }
	/**
	 * postRotate acts after the existing transforms, so the placed image turns in degrees about a
	 * point in view coordinates.
	 */
	public void rotate(float angleDIF, float centreX, float centreY) {        
		imageMatrix.postRotate(angleDIF, centreX, centreY);
		this.setImageMatrix(imageMatrix);
	}
	/**
	 * Clamps the factor so currentScale stays in range: at currentScale 80, a factor of 1.5 would
	 * give 120, so the factor becomes 100/80 = 1.25 and currentScale ends at exactly 100.
	 */
	public void zoom(float factor, float centreX, float centreY) {
		if(this.currentScale * factor < minScale) {
			factor = minScale / currentScale;
		} else if(this.currentScale * factor > maxScale) {
			factor = maxScale / currentScale;
		}
		imageMatrix.postScale(factor, factor, 
        		 centreX, centreY);
	    this.setImageMatrix(imageMatrix);
	    this.currentScale *= factor;
	}
    /**
     * Direction in degrees, from -180 to 180, of the vector from pointer 1 to pointer 0.
     */
    public float angleOf(MotionEvent event){
        double deltaX = (event.getX(0) - event.getX(1));
        double deltaY = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(deltaY, deltaX);
        return (float)Math.toDegrees(radians);
    }
    /**
     * Does nothing without a drawable; getX() and getY() read pointer 0, so a drag follows the
     * first finger.
     */
    public void handleTouch(MotionEvent touchEvent) {
        if(this.getDrawable() == null)
            return;
        final int pointerCount = touchEvent.getPointerCount();
        switch(touchEvent.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
        	this.touchMode = TOUCH_MOVE;
        	lastPoint.set(touchEvent.getX(), touchEvent.getY());
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            // Span and angle are stored even when the fingers are too close, but the mode changes
            // only from 10 pixels apart, which keeps a near-zero span out of the later division.
            this.lastSpan = spacing(touchEvent);
            this.lastAngle = angleOf(touchEvent);
            if (lastSpan < 10f) {
                break;
            }
        	this.touchMode = TOUCH_SCALE;
            break;
        case MotionEvent.ACTION_MOVE:
            if(this.touchMode == TOUCH_MOVE) {
            	final float dx = touchEvent.getX() - lastPoint.x;
        		final float dy = touchEvent.getY() - lastPoint.y;
        		lastPoint.set(touchEvent.getX(), touchEvent.getY());
                imageMatrix.postTranslate(dx, dy);
                this.setImageMatrix(imageMatrix);
            } else if(pointerCount >= 2 && this.touchMode == TOUCH_SCALE) { // 2 point touch event
                final float newSpan = spacing(touchEvent);
                // A skipped step leaves lastSpan unchanged, so the next valid move is compared
                // with the last valid span.
                if (newSpan < 10f) {
                    break;
                }
                isScaling = true;
                final float scaleFactor = (newSpan / this.lastSpan);
                this.lastSpan = newSpan;
                 
                this.zoom(scaleFactor,this.getWidth()/2f,this.getHeight()/2f);
                
                final float angle = angleOf(touchEvent);
                final float difference = lastAngle - angle;
                this.lastAngle = angle;
                this.rotate(-difference,this.getWidth()/2f,this.getHeight()/2f);
            }
            break;
        case MotionEvent.ACTION_UP:
        // Any finger lifting ends the gesture, so the remaining finger does not drag again until a
        // new ACTION_DOWN.
        case MotionEvent.ACTION_POINTER_UP:
            this.touchMode = TOUCH_NONE;
            break;
        }
    }
    public MaskedImageView(Context ctx) {
        super(ctx);
        resetState();
    }
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
    @Override
    protected void onDraw(Canvas canvas) {
        //Call super's onDraw() to ensure we draw the image
        //for our view, before we draw the mask over it
        if(maskBitmap != null) {
            // The image is drawn first, and then the mask is stretched over the whole view with
            // bitmap filtering off.
            super.onDraw(canvas);
            if(this.maskPaint == null) {
                this.maskPaint = new Paint();
                this.maskPaint.setFilterBitmap(false);
            }
            final RectF rtDest = new RectF(0, 0, this.getWidth(), this.getHeight());        
            canvas.drawBitmap(maskBitmap, new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight())
                    , rtDest, maskPaint);
        } else if(this.cornerRadius > 0) {
            // The clip is set before super.onDraw, so the image is drawn with its corners cut off.
            Path path = new Path();
            RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
            path.addRoundRect(rect, this.cornerRadius, this.cornerRadius, Path.Direction.CW);
            canvas.clipPath(path);
            super.onDraw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }
	public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        this.invalidate();
    }
	/**
	 * The fit runs only while a drawable exists and needsFit is set. super.setFrame goes first so
	 * that getWidth and getHeight hold the new size.
	 */
	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
	    if(this.getDrawable() == null) {
	        return super.setFrame(l, t, r, b);
        } else if(!needsFit) {
            return super.setFrame(l, t, r, b);
        }
        needsFit = false;
        
        boolean bRet = super.setFrame(l, t, r, b);
        
        // Uses the larger of the two ratios so the image covers the view. A 200x100 drawable in a
        // 400x400 view gives ratios 2 and 4. It is scaled by 4 to 800x400 and moved left by
        // (800-400)/2 = 200 to centre it horizontally.
        float scaleFit = (float)getWidth()/getDrawable().getIntrinsicWidth();
        float scaleHeight = (float)getHeight()/getDrawable().getIntrinsicHeight();
        // On a tie the height branch is taken, and its translation works out to 0.
        if( !(scaleFit > scaleHeight) ) {
        	scaleFit = scaleHeight;
        }
        imageMatrix.set(getImageMatrix());
        // setScale replaces the whole matrix, so the copied matrix and any earlier gesture are
        // discarded, and the zoom count starts again.
        imageMatrix.setScale(scaleFit, scaleFit,0,0);
        this.currentScale = 1;
        // Now centre the image if necessary. Should be if the scaleHeight changes the fit_X
        if( scaleFit == scaleHeight ) {
            float translateX = (scaleFit * getDrawable().getIntrinsicWidth()-this.getWidth())/2;
            imageMatrix.postTranslate(-translateX,0);
        }
    	
        this.setImageMatrix(imageMatrix);
        return bRet;
	}
	
	@Override
    public void setImageBitmap(Bitmap bm) {
        needsFit = true;
		super.setImageBitmap(bm);
	}
    /**
     * A non-null mask takes priority over the rounded-corner clip in onDraw.
     */
    public void setMaskBitmap(Bitmap mask) {
        this.maskBitmap = mask;
        this.invalidate();
    }
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
