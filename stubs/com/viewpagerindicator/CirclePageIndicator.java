// Stand-in for the ViewPagerIndicator library's CirclePageIndicator: a small view of our own that
// draws one dot per page of an androidx ViewPager, centred, the current page in the fill colour
// and the others in the page colour (outlined in the fill colour when the stroke width is > 0).
// It redraws on page changes. No layout attributes of its own; the usual padding applies.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class CirclePageIndicator extends View {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 4 * getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        strokePaint.setColor(color);
        invalidate();
    }

    public void setPageColor(int color) {
        pagePaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        strokePaint.setStrokeWidth(width);
        requestLayout();
        invalidate();
    }

    private int pageCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        float stroke = strokePaint.getStrokeWidth();
        // Dot centres are three radii apart, leaving one radius of space between dots.
        float dotsWidth = count == 0 ? 0 : (count - 1) * 3 * radius + 2 * radius + stroke;
        int width = (int) Math.ceil(getPaddingLeft() + dotsWidth + getPaddingRight());
        int height = (int) Math.ceil(getPaddingTop() + 2 * radius + stroke + getPaddingBottom());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) return;
        float left = getPaddingLeft();
        float contentWidth = getWidth() - left - getPaddingRight();
        float top = getPaddingTop();
        float cy = top + (getHeight() - top - getPaddingBottom()) / 2f;
        float firstX = left + (contentWidth - (count - 1) * 3 * radius) / 2f;
        int current = viewPager.getCurrentItem();
        boolean stroked = strokePaint.getStrokeWidth() > 0;
        for (int i = 0; i < count; i++) {
            float cx = firstX + i * 3 * radius;
            canvas.drawCircle(cx, cy, radius, i == current ? fillPaint : pagePaint);
            if (stroked && i != current) {
                canvas.drawCircle(cx, cy, radius, strokePaint);
            }
        }
    }
}
