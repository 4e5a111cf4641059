/*
 * Draws a horizontal row of dots for a paged view. The caller sets how many dots there are and
 * which one is current, and the view sizes itself to fit the row plus its padding.
 */
package com.veldafen.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播页下方的圆点指示器，当前页的圆点为实心白色，其余为半透明。
 */
public class CircleIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Number of dots; 0 draws nothing and measures a width of 0 plus padding.
     */
    private int showCount;
    /**
     * Index of the solid dot; a value outside 0..showCount-1 leaves every dot translucent.
     */
    private int currentPosition;
    // 圆点半径和相邻圆心的间距，单位 px
    private int radius;
    private int interval;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Defaults are a 3dp radius and a 12dp spacing, converted to px by truncation.
        radius = (int) (3 * density);
        interval = (int) (12 * density);
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
        // Count, radius and interval change the size, so they request layout; position only
        // changes colours, so it just redraws.
        requestLayout();
        invalidate();
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    public void setInterval(int interval) {
        this.interval = interval;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width runs from the left edge of the first dot to the right edge of the last: 4 dots
        // with interval 36 and radius 9 give 3*36 + 18 = 126 px.
        int width = showCount > 0 ? (showCount - 1) * interval + radius * 2 : 0;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(radius * 2 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + radius;
        for (int i = 0; i < showCount; i++) {
            paint.setColor(i == currentPosition ? Color.WHITE : Color.argb(128, 255, 255, 255));
            // Centres step by interval from the first centre at paddingLeft + radius.
            canvas.drawCircle(getPaddingLeft() + radius + i * interval, cy, radius, paint);
        }
    }
}
