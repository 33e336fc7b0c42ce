/*
 * Draws page dots for a ViewPager and keeps them in step by listening to its page changes.
 * setViewPager attaches the listener and reads the pager's current page. onMeasure sizes the view
 * from the adapter's page count, the radius and the stroke width, and onDraw lays the circles out
 * in one row. Setters that change the size call requestLayout as well as invalidate, while the
 * colour and centering setters only redraw.
 */
package com.talrato.compassion.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles, one per page of a ViewPager, with the current page's circle filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    /**
     * Unselected circles use this fill, transparent by default, so with the default stroke width
     * of 0 only the current page's circle is visible.
     */
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentPage;
    /**
     * In pixels, as drawCircle takes it; each circle is 2 * radius wide.
     */
    private float radius = 6;
    private boolean centered = true;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(0x00000000);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xFFDDDDDD);
        strokePaint.setStrokeWidth(0);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFFFFFFFF);
    }

    public void setViewPager(ViewPager viewPager) {
        // Callers may set the same pager again after changing its adapter; listen only once.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // Starts from the pager's current page, since onPageSelected reports only later changes.
        currentPage = viewPager.getCurrentItem();
        // requestLayout is needed because the new pager may have a different page count and so a
        // different width.
        requestLayout();
        invalidate();
    }

    public void setPageColor(int color) {
        pagePaint.setColor(color);
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    private int getCount() {
        // Zero with no pager or no adapter, which leaves the view only as wide as its padding plus
        // stroke.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    // Width of the row: circles one diameter wide with one radius between them.
    private float rowWidth(int count) {
        // With radius 6 and 3 pages: 3 * 3 * 6 - 6 = 48, which is three 12-wide circles and two
        // 6-wide gaps.
        return count == 0 ? 0 : count * 3 * radius - radius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float stroke = strokePaint.getStrokeWidth();
        // The stroke width is added once because the outline spreads half of it past each end.
        // Radius 6, 3 pages, stroke 2 and no padding give ceil(48 + 2) = 50 wide and ceil(12 + 2)
        // = 14 high.
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + rowWidth(getCount()) + stroke);
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius + stroke);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        float stroke = strokePaint.getStrokeWidth();
        float left = getPaddingLeft() + stroke / 2;
        if (centered) {
            // Centering ignores the stroke offset. With width 100, no padding and a 48-wide row,
            // left is 26 and the circles sit at x 32, 50 and 68.
            left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth(count)) / 2f;
        }
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // Each circle sits one diameter plus one gap, 3 * radius, to the right of the previous
            // one.
            float cx = left + radius + i * 3 * radius;
            canvas.drawCircle(cx, cy, radius, i == currentPage ? fillPaint : pagePaint);
            // The outline is drawn only when the stroke is wider than 0.
            if (stroke > 0) {
                canvas.drawCircle(cx, cy, radius, strokePaint);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The filled circle moves only when a page is selected; onPageScrolled does nothing, so it
        // jumps rather than slides.
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
