/*
 * Draws a horizontal row of segmentCount rectangles as a volume meter, centred across the screen
 * width. The first volume segments are filled and the rest are outlined. setVolume clamps its
 * input to 0 through segmentCount and requests a redraw.
 */
package com.veldafen.prirorex.evidence.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import app.media.util.ScreenUtils;

import com.veldafen.prirorex.yeahip.R;

public class VolumeView extends View {
    private int fillColor;
    private int strokeColor;
    private Paint fillPaint;
    private Paint strokePaint;


    private int segmentWidth;// 矩形宽度
    private int segmentSpacing;// 矩形间隔
    private int segmentCount = 10;// 矩形数量

    private int volume = 0;// 音量，0 - 10


    public VolumeView(Context context) {
        super(context);
        init(context);
    }

    public VolumeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        fillColor = context.getResources().getColor(R.color.colorAccent);
        strokeColor = context.getResources().getColor(R.color.colorAccent);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setStrokeWidth(1);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);

        segmentWidth = ScreenUtils.dipToPxInt(getContext(), 20);
        // The spacing is a third of the segment width and also serves as each segment's height.
        segmentSpacing = segmentWidth / 3;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        fillPaint.setColor(fillColor);
        strokePaint.setColor(strokeColor);


        // Centres the row, whose width is count times the segment width plus count minus one gaps.
        // With width 60, spacing 20 and a 1080-pixel view: 10*60 + 10*20 - 20 = 780, so drawing
        // starts at 150.
        int startPoint = (getWidth() - (segmentCount * segmentWidth + (segmentCount * segmentSpacing) - segmentSpacing)) / 2;

        for (int i = 0; i < segmentCount; i++) {
            RectF rectF = new RectF(startPoint, 0, startPoint + segmentWidth, 0 + segmentSpacing);

            // A segment whose index is below volume is filled: volume 4 fills the four leftmost
            // segments.
            if (i < volume) {
                canvas.drawRect(rectF, fillPaint);
            } else {
                canvas.drawRect(rectF, strokePaint);
            }

            startPoint += segmentWidth + segmentSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored. The width is always the screen width, and the height is a
        // segment's height plus 2 pixels.
        int w = ScreenUtils.getScreenWidth(getContext());
        setMeasuredDimension(w, segmentSpacing + 2);
    }

    public void setVolume(int volume) {
        // Clamping: 15 becomes 10 and -3 becomes 0.
        if (volume > segmentCount) {
            volume = segmentCount;
        } else if (volume < 0) {
            volume = 0;
        }
        this.volume = volume;
        invalidate();
    }
}
