/*
 * Draws a ring progress indicator: a full circle in defaultColor, an arc from 12 o'clock in
 * progressColor sweeping progress/max of 360 degrees, and a centred label. The attribute
 * constructor reads styling from the ProgressView styleable by index before creating the paints.
 * setProgress and setMax redraw at once; the other setters take effect on the next draw.
 */
package com.veldafen.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import app.media.util.ScreenUtils;
import com.veldafen.prirorex.yeahip.R;

/**
 * 圆形进度条
 */
public class ProgressView extends View {
    private Context context;
    private Paint ringPaint, textPaint;
    private int max = 100, progress = 0;
    private int progressWidth, defaultColor, progressColor, textColor; //进度宽度，背景颜色，进度颜色，字体颜色
    /**
     * Stored in sp and converted to pixels on every draw.
     */
    private float textSize; //字体大小，sp为单位

    public ProgressView(Context context) {
        super(context);
        initPaints(context);
    }

    /**
     * The ring stroke width is copied from progressWidth here, so in the one-argument constructor
     * it is still 0.
     */
    private void initPaints(Context context) {
        this.context = context;
        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setAntiAlias(true);
        ringPaint.setDither(true);
        ringPaint.setStrokeWidth(progressWidth);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setStrokeWidth(1);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ProgressView);
        // Indexes are positions in the ProgressView styleable; progressWidth defaults to 5 and is
        // read as a plain int of pixels.
        progress = ta.getInt(2, 0);
        max = ta.getInt(1, 100);
        progressWidth = ta.getInt(4, 5);
        defaultColor = ta.getColor(0, 0);//未进行区域前景色
        progressColor = ta.getColor(3, Color.GRAY);//已完成区域前景色
        textColor = ta.getColor(5, Color.GRAY);//字体颜色
        textSize = ta.getFloat(6, 14);//字体大小
        ta.recycle();
        // Called after reading attributes so the stroke uses the attribute width.
        initPaints(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the width serves as both x and y of the centre.
        final int center = getWidth() / 2; //center 圆心坐标
        // Example: width 200 and progressWidth 5 give centre 100 and radius 95; the stroke
        // straddles that radius.
        final int radius = center - progressWidth; //半径
        //进度条绘制的矩形
        RectF progressRect = new RectF(center - radius, center - radius, center + radius, center + radius);
        //画背景色
        ringPaint.setColor(defaultColor);
        canvas.drawCircle(center, center, radius, ringPaint);
        //画进度
        ringPaint.setColor(progressColor);
        // Integer arithmetic: progress 37 of 100 gives 13320/100 = 133 degrees; max 0 draws no
        // arc.
        canvas.drawArc(progressRect, -90, max == 0 ? 0 : 360 * progress / max, false, ringPaint); //画圆弧
        //画字体
        textPaint.setColor(textColor);
        textPaint.setTextSize(ScreenUtils.spToPx(context, textSize));
        // The label is the raw progress value with a percent sign, not a ratio to max.
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);

        Paint.FontMetrics fmt = textPaint.getFontMetrics();
        // Ascent is negative, so this is the glyph height above the baseline minus the descent;
        // adding half of it to the centre puts the text's middle at the centre.
        float height = -fmt.ascent - fmt.descent;

        canvas.drawText(text, center - textWidth / 2, center + height / 2, textPaint);
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    /**
     * The paint is updated at once because the stroke width is not reapplied in onDraw.
     */
    public void setProgressWidth(int progressWidth) {
        this.progressWidth = progressWidth;
        ringPaint.setStrokeWidth(progressWidth);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
