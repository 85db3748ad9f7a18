/*
 * Shows a photo collage as three stacked full-size layers (background, cell images, frame) and
 * lets the user edit it by touch. setGridIndex loads cell and divider geometry for a grid and
 * builds one MaskedImageView per cell. applyLayout then turns the margins each cell computes from
 * divider fractions and the canvas size into layout params. Touches go first to a gesture detector
 * for taps; a down event then picks a column divider, a row divider or a cell, and move events
 * drag that divider or go to the cell's image view. Canvas size, border ratio, cached bitmaps and
 * background choices live in static CollageState fields.
 */
package com.torridex.photocollage;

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
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CollageView extends RelativeLayout implements View.OnTouchListener {

    /* needed for programmatic initialization */
    public CollageView(Context context) {
        super(context);
        // The context is kept for resource and asset lookups in initViews and setBorderIndex, so
        // it must be set before initViews runs.
        this.context = context;
        initViews();
    }

    /**
     * Returns the centre of the first cell's image view in this view's coordinates, taken from its
     * last layout pass; with no image views, or before any layout, the point stays (0, 0).
     */
    public Point getFirstImageViewCenter(){
        Point p = new Point();
        if(imageViews != null && imageViews.size() >0){
            MaskedImageView v = imageViews.get(0);
            p.set((v.getRight() + v.getLeft())/2, (v.getBottom() + v.getTop())/2);
        }
        return p;
    }

    private void initViews() {
        // Listening to its own touches routes each event through onTouch first, and the framework
        // calls onTouchEvent afterwards only when onTouch returns false.
        this.setOnTouchListener(this);

        emptyCellColor = context.getResources().getColor(R.color.empty_cell_color);

        imageViews = new ArrayList<>();

        // The layers are added in this order so the frame draws above the images and the
        // background below both; one match-parent params object serves all three.
        backgroundLayer = new RelativeLayout(getContext());
        imageLayer = new RelativeLayout(getContext());
        frameLayer = new RelativeLayout(getContext());

        LayoutParams rp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        backgroundLayer.setLayoutParams(rp);
        addView(backgroundLayer);

        imageLayer.setLayoutParams(rp);
        addView(imageLayer);

        frameLayer.setLayoutParams(rp);
        addView(frameLayer);

        // Taps are recognised by the detector rather than in onTouchEvent, and the single-tap
        // callback fires only once a double tap has been ruled out.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {

                // Double taps keep the default handling, which returns false.
                return super.onDoubleTap(e);

            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Point p = new Point((int) e.getX(), (int) e.getY());
                int n = findCellAt(p);
                // The length check keeps indexes past the bitmap cache from being read, and the
                // listener must be set through setListener before any tap lands on a cell.
                if (n >= 0 && CollageState.cachedBitmaps.length > n) {
                    if (CollageState.cachedBitmaps[n] != null) {
                        listener.onImageTapped(n, p);
                    } else
                        listener.pickImage(n);
                }
                return super.onSingleTapConfirmed(e);
            }
        });
    }

    /**
     * Cell bounds act as margins: right and bottom are distances from the far edges, so they are
     * subtracted from the canvas width (collageWidth) and height (collageHeight). Bounds are
     * exclusive, so a point on an edge hits nothing, and the first match wins.
     */
    private int findCellAt(Point p) {
        if (cells == null)
            return -1;

        for (int i = 0; i < cells.size(); i++) {
            GridImageInfo b = cells.get(i);
            // For example, a cell with left margin 0 and right margin 500 on a 1000 px wide canvas
            // is hit for x from 1 to 499.
            if (p.x > b.mLeftMargin && p.x < CollageState.collageWidth - b.mRightMargin
                    && p.y > b.mTopMargin && p.y < CollageState.collageHeight - b.mBottomMargin) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The size is stored in CollageState before applyLayout, which reads it back.
     */
    public void setCanvasSize(int width, int height) {
        LayoutParams rp = new LayoutParams(width, height);
        rp.addRule(CENTER_IN_PARENT, TRUE);
        setLayoutParams(rp);

        CollageState.collageWidth = width;
        CollageState.collageHeight = height;
        applyLayout();
    }

    /**
     * Row divider positions are fractions of canvas height. The grab band's half-height is
     * max(borderRatio, 0.02) * collageSize, e.g. borderRatio 0.01 and collageSize 1000 give ±20 px.
     * Horizontally the band runs between the neighbouring column dividers, or to the canvas edge
     * when a neighbour index is negative.
     */
    private int findRowDividerAt(Point p) {
        if (rowDividers == null)
            return -1;

        float drag = Math.max(CollageState.borderRatio, 0.02f) * CollageState.collageSize;

        for (int i = 0; i < rowDividers.size(); i++) {
            //row divider affects vertical space so uses y axis range
            GridLineInfo d = rowDividers.get(i);
            int top = (int) (d.mPos * CollageState.collageHeight - drag);
            int bottom = (int) (d.mPos * CollageState.collageHeight + drag);
            int left, right;
            if (d.mStart >= 0)
                left = (int) (columnDividers.get(d.mStart).mPos * CollageState.collageWidth);
            else
                left = 0;
            if (d.mEnd >= 0)
                right = (int) (columnDividers.get(d.mEnd).mPos * CollageState.collageWidth);
            else
                right = CollageState.collageWidth;

            if (p.x > left && p.x < right &&
                    p.y > top && p.y < bottom)
                return i;
        }
        return -1;
    }


    /**
     * Mirrors findRowDividerAt on the other axis: the band is ±max(borderRatio, 0.02) *
     * collageSize around mPos * collageWidth, and it spans vertically between the row dividers
     * indexed by mStart and mEnd, or to the top or bottom edge when an index is negative. With
     * mPos 0.5 on an 800 px wide canvas and a 20 px band, x from 381 to 419 hits.
     */
    private int findColumnDividerAt(Point p) {
        if (columnDividers == null)
            return -1;
        float drag = Math.max(CollageState.borderRatio, 0.02f) * CollageState.collageSize;

        for (int i = 0; i < columnDividers.size(); i++) {
            //column divider affects horizontal space so uses x axis range
            GridLineInfo d = columnDividers.get(i);
            int left = (int) (d.mPos * CollageState.collageWidth - drag);
            int right = (int) (d.mPos * CollageState.collageWidth + drag);
            int top, bottom;
            if (d.mStart >= 0)
                top = (int) (rowDividers.get(d.mStart).mPos * CollageState.collageHeight);
            else
                top = 0;
            if (d.mEnd >= 0)
                bottom = (int) (rowDividers.get(d.mEnd).mPos * CollageState.collageHeight);
            else
                bottom = CollageState.collageHeight;

            if (p.x > left && p.x < right &&
                    p.y > top && p.y < bottom)
                return i;
        }
        return -1;
    }

    /**
     * Recomputes every cell's margins from the current canvas size, border ratio and divider
     * fractions, then applies them to the image view at the same index. Margins are truncated to
     * whole pixels, and cells beyond the image-view list still get margins computed but have no
     * view to apply them to.
     */
    private void applyLayout() {
        if (cells == null)
            return;
        for (int i = 0; i < cells.size(); i++) {
            GridImageInfo it = cells.get(i);
            it.calcMargins(CollageState.collageWidth, CollageState.collageHeight, CollageState.borderRatio, columnDividers, rowDividers);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.setMargins((int) it.mLeftMargin, (int) it.mTopMargin, (int) it.mRightMargin, (int) it.mBottomMargin);

            if (i < imageViews.size())
                imageViews.get(i).setLayoutParams(lp);
        }
    }


    private RelativeLayout backgroundLayer;
    private RelativeLayout imageLayer;
    private RelativeLayout frameLayer;
    /**
     * Position of the previous down or move event; divider drags use the difference from it, so it
     * is refreshed after each move.
     */
    private PointF lastTouchPoint = new PointF();
    /**
     * 0 idle, 1 dragging a column divider, 2 dragging a row divider, 3 passing events to a cell's
     * image view.
     */
    private int touchMode = 0;
    /**
     * Index into the list that touchMode selects, or -1 after a gesture ends or finds no target.
     */
    private int activeIndex = 0;
    private GestureDetector gestureDetector;
    private CollageListener listener = null;
    private List<GridLineInfo> rowDividers = null;
    private List<GridLineInfo> columnDividers = null;
    private List<GridImageInfo> cells = null;
    private List<MaskedImageView> imageViews = null;
    private Context context;
    private int emptyCellColor;

    @Override
    //return false if you want events to be disptached to underlying view
    public boolean onTouch(View v, MotionEvent event) {
        // Calls the base View handling rather than the override below; when that returns false the
        // framework goes on to call onTouchEvent.
        return super.onTouchEvent(event);
    }
    private void moveRowDivider(float y) {
        // The pixel delta since the last event becomes a fraction of canvas height, e.g. moving 50
        // px on a 1000 px tall canvas adds 0.05 to mPos, and then every cell is laid out again.
        rowDividers.get(activeIndex).mPos += (y - lastTouchPoint.y) / CollageState.collageHeight;
        applyLayout();
    }

    private void moveColumnDivider(float x) {
        // For example, moving 40 px across an 800 px wide canvas adds 0.05 to the divider's mPos.
        columnDividers.get(activeIndex).mPos += (x - lastTouchPoint.x) / CollageState.collageWidth;
        applyLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //shouldn't get to this for text selection
        if (CollageState.currentFragment != null && (CollageState.currentFragment instanceof TextEditFragment || CollageState.currentFragment instanceof GridPickerFragment))
            return false;
        //if sticker view is active, and touch not landed on it, pass to main

        boolean bStickerActive = false;
        // Every active sticker is switched off and returning false leaves the whole touch
        // unhandled here, so that touch edits nothing in the collage. Each child of stickerLayer
        // must be a StickerView for the cast to hold.
        if(CollageState.stickerLayer != null) {
            for (int i = 0; i < CollageState.stickerLayer.getChildCount(); i++) {
                StickerView sv = (StickerView) CollageState.stickerLayer.getChildAt(i);
                if (sv.isActive()) {
                    sv.setActive(false);
                    bStickerActive = true;
                }
            }
        }
        if (bStickerActive)
            return false;

        // A true result from the detector consumes the event before divider or cell handling.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        int count = event.getPointerCount();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                CollageState.clearActiveTexts();
                // Both pointer-down kinds record the first pointer's position as the drag origin.
                lastTouchPoint.set(event.getX(), event.getY());

                // With one pointer, column dividers win over row dividers and both win over cells,
                // so a touch near a divider that also lies inside a cell drags the divider.
                if (count < 2) {
                    Point p = new Point((int) event.getX(), (int) event.getY());
                    int n = findColumnDividerAt(p);
                    if (n >= 0) {
                        touchMode = 1;
                        activeIndex = n;
                        break;
                    }
                    n = findRowDividerAt(p);
                    if (n >= 0) {
                        touchMode = 2;
                        activeIndex = n;
                        break;
                    }
                    n = findCellAt(p);
                    if (n >= 0 && n < imageViews.size()) {
                        touchMode = 3;
                        activeIndex = n;
                        MaskedImageView imageView = imageViews.get(activeIndex);
                        imageView.handleTouch(event);
                        break;
                    }
                } else {
                    // With two or more pointers only the first two are checked and only cells are
                    // hit-tested, so a pinch whose first finger lands outside every cell can still
                    // start on the cell under the second.
                    Point p1 = new Point((int) event.getX(0), (int) event.getY(0));
                    Point p2 = new Point((int) event.getX(1), (int) event.getY(1));

                    int n = findCellAt(p1);
                    if (n < 0)
                        n = findCellAt(p2);
                    if (n >= 0) {
                        touchMode = 3;
                        activeIndex = n;
                        imageViews.get(activeIndex).handleTouch(event);
                        break;
                    }
                }
                // Reached only when nothing was hit, so any earlier target is cleared.
                touchMode = 0;
                activeIndex = -1;
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves act on the target chosen at the last pointer-down; with touchMode 0 only
                // the origin is updated.
                if (touchMode == 1)
                    moveColumnDivider(event.getX());
                else if (touchMode == 2)
                    moveRowDivider(event.getY());
                else if (touchMode == 3) {
                    imageViews.get(activeIndex).handleTouch(event);
                }
                lastTouchPoint.set(event.getX(), event.getY());
                break;

            // A lifted secondary pointer falls through and ends the gesture like the final up, so
            // the remaining finger does nothing until a new pointer goes down.
            case MotionEvent.ACTION_POINTER_UP:

            case MotionEvent.ACTION_UP:
                touchMode = 0;
                activeIndex = -1;
                break;
        }

        // Every event that gets this far is reported as handled, so the view keeps receiving the
        // rest of the gesture.
        return true;
    }

    /**
     * Empties the image layer and the view list but leaves the cell geometry and
     * CollageState.cachedBitmaps alone, so a later setGridIndex rebuilds the views from the cache.
     */
    public void clearImages() {
        if (imageLayer != null)
            imageLayer.removeAllViews();
        if (imageViews != null) {
            imageViews.clear();
        }

    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of the requested size by scaling the canvas by
     * target size over laid-out size, e.g. a 500 px wide view rendered at 1500 px draws at 3x.
     * invalidate only schedules a redraw, so draw paints the current state, and the view needs a
     * nonzero laid-out size.
     */
    public Bitmap renderToBitmap(int width, int height) {
        invalidate();

        float scaleWidth = (float) width / getWidth();
        float scaleHeight = (float) height / getHeight();

        final Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas cnv = new Canvas(bmp);

        cnv.scale(scaleWidth, scaleHeight);
        draw(cnv);
        return bmp;
    }

    /**
     * Counts cells whose cached bitmap is set and returns true when half or fewer are filled, e.g.
     * 2 of 4 gives 0.5 and true while 3 of 4 gives false; no image views also counts as empty. The
     * bitmap cache must hold at least as many entries as there are image views.
     */
    public boolean isMostlyEmpty() {
        if (imageViews == null || imageViews.size() <= 0)
            return true;
        int n = 0;
        for (int i = 0; i < imageViews.size(); i++) {
            if (CollageState.cachedBitmaps[i] != null)
                ++n;
        }
        return (float) n / imageViews.size() <= 0.5f;
    }

    /**
     * Returns the cells to the empty colour, removes the frame and the background, restores a
     * border ratio of 0.02 and lays the cells out again; the cached bitmaps and the corner radius
     * stay as they are.
     */
    public void reset() {
        if (imageViews != null) {
            for (int i = 0; i < imageViews.size(); i++) {
                MaskedImageView v = imageViews.get(i);
                v.setImageBitmap(null);
                v.setBackgroundColor(emptyCellColor);
            }
        }
        if (frameLayer != null)
            frameLayer.setBackgroundDrawable(null);

        if (backgroundLayer != null) {
            backgroundLayer.setBackgroundColor(Color.TRANSPARENT);
            backgroundLayer.setBackgroundDrawable(null);
        }

        CollageState.borderRatio = 0.02f;
        applyLayout();
    }

    /**
     * Out-of-range indexes are ignored, and a null image brings back the empty-cell colour. Only
     * the view changes, not CollageState.cachedBitmaps, which setGridIndex reads when it rebuilds
     * the cells.
     */
    public void setImageAt(Bitmap image, int index) {
        if (index < 0 || index >= imageViews.size())
            return;
        MaskedImageView imageView = imageViews.get(index);
        imageView.setImageBitmap(image);
        imageView.setBackgroundColor(image != null ? Color.TRANSPARENT : emptyCellColor);
    }

    /**
     * Receives single taps: onImageTapped with the tap point for a cell that has a cached bitmap,
     * and pickImage for a cell without one.
     */
    public interface CollageListener {
        void onImageTapped(int position, Point p);

        void pickImage(int position);
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundLayer.setBackgroundColor(color);
        CollageState.backgroundColor = color;
        CollageState.selectedIndex = -1;
    }

    /**
     * A resId of -1 clears the drawable, and any other value is decoded and tiled in both
     * directions over the background layer; backgroundColor is set to -1 while the choice is kept
     * in selectedIndex.
     */
    public void setBackgroundImage(int resId) {
        Drawable d = null;
        if(resId != -1) {
            Bitmap b = BitmapFactory.decodeResource(getResources(), resId);
            BitmapDrawable bd = new BitmapDrawable(b);
            bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            bd.setDither(true);
            d = bd;
        }
        backgroundLayer.setBackgroundDrawable(d);
        CollageState.backgroundColor = -1;
        CollageState.selectedIndex = resId;
    }

    /**
     * Loads frame/frame_<resId>.png from assets, and a negative value removes the frame. If
     * opening fails, the previous frame and borderIndex stay as they were.
     */
    public void setBorderIndex(int resId) {
        if (resId >= 0) {
            String path = "frame/frame_" + resId + ".png";
            // get input stream
            try (InputStream ims = context.getAssets().open(path)) {
                // load image as Drawable
                Drawable d = Drawable.createFromStream(ims, null);
                frameLayer.setBackgroundDrawable(d);
                CollageState.borderIndex = resId;
            } catch (Exception e) {
            }
        } else {
            // Removing the frame leaves CollageState.borderIndex unchanged.
            frameLayer.setBackgroundDrawable(null);
        }
    }

    /**
     * The radius is stored before the null check so that views built later by setGridIndex pick it
     * up too.
     */
    public void setCornerRadius(float radius) {
        CollageState.cornerRadius = radius;
        if (imageViews == null)
            return;
        for (int i = 0; i < imageViews.size(); i++)
            imageViews.get(i).setCornerRadius(CollageState.cornerRadius);
    }

    /**
     * Loads the cells and dividers for the grid index and replaces every image view with a new one
     * per cell, filled from CollageState.cachedBitmaps at the same position. It then lays them out
     * with the canvas size last stored by setCanvasSize. The bitmap cache must have at least as
     * many entries as the grid has cells.
     */
    public void setGridIndex(int index) {
        cells = GridImageInfo.getImagesOfGrid(index);
        rowDividers = GridLineInfo.getHorizontalLinesOfGrid(index);
        columnDividers = GridLineInfo.getVerticalLinesOfGrid(index);

        imageLayer.removeAllViews();
        imageViews.clear();
        for (int i = 0; i < cells.size(); i++) {
            MaskedImageView imageView = new MaskedImageView(getContext());
            Bitmap bitmap = CollageState.cachedBitmaps[i];
            if (bitmap == null) {
                imageView.setBackgroundColor(emptyCellColor);
            } else {
                imageView.setImageBitmap(bitmap);
                imageView.setBackgroundColor(Color.TRANSPARENT);
            }
            imageView.setCornerRadius(CollageState.cornerRadius);
            imageViews.add(imageView);

            imageLayer.addView(imageView);
        }

        applyLayout();
    }

    /**
     * The value becomes borderRatio, which each cell's calcMargins receives and which widens the
     * divider grab band once it exceeds 0.02.
     */
    public void setLineThickness(float width) {
        CollageState.borderRatio = width;
        applyLayout();
    }

    public void setListener(CollageListener li) {
        listener = li;
    }


}
