/*
 * A ring progress view: a filled disc, a track circle over it, an arc from startAngle sweeping
 * progress/max of 360 degrees, and an optional percent label. All styling comes from the
 * RoundProgressBar styleable in the only constructor, which then builds the four paints. onMeasure
 * passes the width spec for both dimensions, so the view is square. setProgress clamps to [0, max]
 * and uses postInvalidate, which may be called off the UI thread.
 */
package com.veldafen.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.veldafen.prirorex.yeahip.R;

/**
 * 环形进度条
 */
public class RoundProgressBar extends View {
    private int fillColor; //大圆内容填充色
    private int trackColor; //进度底色
    private int progressColor; //进度条颜色
    private int textColor; //字体颜色
    private float strokeWidth; //画笔线宽度
    private float textSize; //字体大小
    private Paint fillPaint, trackPaint, progressPaint, textPaint; //四只画笔，分别为进度外轮廓大圆填充画笔，进度外轮廓画笔，进度画笔，字体画笔
    private boolean showText; //是否显示进度百分比
    private int max; //最大进度
    private int progress; //当前进度
    /**
     * Degrees, with 0 at 3 o'clock; the default -90 starts the arc at the top.
     */
    private int startAngle; //起始角度

    public RoundProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        fillColor = ta.getColor(0, Color.WHITE);
        trackColor = ta.getColor(5, context.getResources().getColor(R.color.gray_f3));
        progressColor = ta.getColor(4, context.getResources().getColor(R.color.colorAccent));
        textColor = ta.getColor(8, context.getResources().getColor(R.color.text_common));
        // getDimension returns pixels; the 15 fallback is used as pixels as well.
        textSize = ta.getDimension(9, 15f);
        showText = ta.getBoolean(1, true);
        max = ta.getInteger(2, 100);
        progress = ta.getInteger(3, 0);
        startAngle = ta.getInteger(7, -90);
        strokeWidth = ta.getDimension(6, 5f);
        ta.recycle();

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.STROKE);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setStrokeWidth(0);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stroke widths and text size are applied on each draw rather than at construction.
        trackPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
        textPaint.setTextSize(textSize);
        int originXY = getWidth() / 2;
        // Half the stroke is subtracted so its outer edge meets the view edge: width 100 and
        // stroke 10 give radius 45, stroke from 40 to 50.
        int radius = (int) (originXY - strokeWidth / 2); //半径
        // Fill and track share one radius, so the track outlines the filled disc.
        canvas.drawCircle(originXY, originXY, radius, fillPaint); //画内圆
        canvas.drawCircle(originXY, originXY, radius, trackPaint); //画轮廓
        RectF rectF = new RectF(originXY - radius, originXY - radius, originXY + radius, originXY + radius);
        // Same integer sweep as elsewhere; max 0 draws no arc.
        canvas.drawArc(rectF, startAngle, max == 0 ? 0 : 360 * progress / max, false, progressPaint); //画圆弧
        if (showText) {
            // Computed in float and truncated, so 1 of 3 shows 33%.
            int percent = (int) (((float) progress / (float) max) * 100);
            String text = percent + "%";
            float textWidth = textPaint.measureText(text);
            // Adding a third of the text size to the centre roughly centres the digits on the
            // baseline.
            canvas.drawText(text, originXY - textWidth / 2, originXY + textSize / 3, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec twice makes the height follow the width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public synchronized void setMax(int max) {
        // A negative max falls back to 100; progress is not re-clamped and no redraw is posted.
        if (max < 0) {
            max = 100;
        }
        this.max = max;
    }

    /**
     * Clamped against the current max: with max 100, 150 becomes 100 and -5 becomes 0.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            this.progress = 0;
        } else if (progress > max) {
            this.progress = max;
        } else {
            this.progress = progress;
        }
        postInvalidate();
    }
}
