/*
 * Draws the camera scanning overlay around the framing rectangle from the CameraManager singleton.
 * Outside the rectangle is a darkened mask; on it sit a thin border and thick corner brackets. A
 * horizontal line steps down on every frame with an image stretched above it. While no result
 * bitmap is set, each onDraw() schedules a redraw of the frame area 100 ms later, so the line
 * animates. Once setResultBitmap() supplies an image, it fills the frame and no further redraw is
 * scheduled. Candidate points come in through addPossibleResult() and are swapped out under a lock
 * in onDraw(), so each set is drawn once at full size and once faded.
 */
package com.veldafen.prirorex.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import com.veldafen.prirorex.scanner.camera.CameraManager;
import com.veldafen.prirorex.yeahip.R;

import java.util.Collection;
import java.util.HashSet;

/**
 * <ResultPoint/>
 * 扫描框View
 * <ResultPoint/>
 * 支持扫描结果绘制
 */
public final class ViewfinderView extends View {

    private static final int[] PULSE_ALPHAS = {0, 64, 128, 192, 255, 192, 128, 64};
    private static final int OPAQUE_ALPHA = 255;
    private static final long FRAME_DELAY_MS = 100L;

    /**
     * One Paint serves every drawing step, so color and alpha are set again before each use.
     */
    private final Paint paint;
    private Bitmap resultBitmap;

    private final int maskColor;
    private final int resultColor;
    private final int frameColor;
    private final int pointColor;

    private int scanLineY;

    /**
     * Points added since the last frame, and the set drawn in the previous frame; both are read
     * and replaced only while holding this view's monitor.
     */
    private Collection<ResultPoint> possibleResults;
    private Collection<ResultPoint> lastPossibleResults;

    private final int cornerColor;
    /**
     * Frames since the line last wrapped; it sets the line's position.
     */
    private int scanTick;

    private Bitmap backgroundBitmap;
    /**
     * Reused every frame to place the background image, so onDraw() doesn't allocate.
     */
    private Rect backgroundRect;

    /**
     * 扫描框上除扫描线上方遮罩颜色
     */
    private int whiteColor;
    private int resultAlpha;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Initialize these once for performance rather than calling them every time in onDraw().
        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);

        frameColor = resources.getColor(R.color.viewfinder_frame);
        pointColor = resources.getColor(R.color.possible_result_points);
        //刻度颜色
        cornerColor = resources.getColor(R.color.right_angle);
        //扫描框上除扫描线上方遮罩颜色
        whiteColor = resources.getColor(R.color.white);

        resultAlpha = 0;
        // Starts empty rather than null, because onDraw() calls isEmpty() on it without a null
        // check.
        possibleResults = new HashSet<>(5);

        // The drawable must be a BitmapDrawable; any other type fails this cast at construction.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) resources.getDrawable(R.drawable.zxing_background);
        backgroundBitmap = bitmapDrawable.getBitmap();
        backgroundRect = new Rect();
    }

    /**
     * 清除结果图片
     */
    public void clearResultBitmap() {
        resultBitmap = null;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        //开启扫描框刻度绘制
        Rect frame = CameraManager.getInstance().getFramingRect();
        // Nothing is drawn until the camera reports a framing rectangle.
        if (frame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        //Drawable start绘制蚊帐 矩形框上下左右的四个区域相当于蚊帐
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // The frame's right and bottom edges count as inside, hence the +1. The side bands run
        // from frame.top to frame.bottom + 1, and the bottom band starts there, so the four bands
        // meet without covering the frame.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
        //Drawable end

        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(OPAQUE_ALPHA);
            // Drawn at the frame's top-left corner; this branch schedules no redraw.
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {
            //Draw scan box,first four little lines and four corner lines 绘制4条小线条和4个角的线条
            paint.setColor(frameColor);
            // The border lines are 2 px thick along each edge of the frame.
            canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, paint);//top
            canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);//left
            canvas.drawRect(frame.right - 1, frame.top, frame.right + 1,//
                    frame.bottom - 1, paint);//right
            canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1,//
                    frame.bottom + 1, paint);//bottom
            // Each corner is an L of two 12 px bars outside the frame, 42 px long: 12 outside plus
            // 30 along the edge. For a frame with left 100 and top 200, the top-left horizontal
            // bar covers x 88 to 130 and y 188 to 200.
            paint.setColor(cornerColor);
            //Draw four corner lines
            canvas.drawRect(frame.left - 12, frame.top - 12, frame.left + 30,//
                   frame.top, paint);//左上
            canvas.drawRect(frame.left - 12, frame.top, frame.left,//
                    frame.top + 30, paint);
            canvas.drawRect(frame.left - 12, frame.bottom, frame.left + 30,//
                    frame.bottom + 12, paint);//左下
            canvas.drawRect(frame.left - 12, frame.bottom - 30, frame.left,//
                    frame.bottom, paint);
            canvas.drawRect(frame.right - 30, frame.top - 12, frame.right + 12,//
                    frame.top, paint);//右上
            canvas.drawRect(frame.right, frame.top, frame.right + 12,//
                    frame.top + 30, paint);
            canvas.drawRect(frame.right - 30, frame.bottom, frame.right + 12,//
                    frame.bottom + 12, paint);
            canvas.drawRect(frame.right, frame.bottom - 30, frame.right + 12,//
                    frame.bottom, paint);

            // Draw a "laser scanner" line to show decoding is active
            //绘制激光扫描线,不断循环刷新上下滚动
            paint.setColor(cornerColor);
            // The line moves 18 px per frame, starting 10 px below the top. For a frame from 200
            // to 700, tick 27 gives 696, and tick 28 would give 714, so the line wraps to 210 with
            // the tick reset. The increment at the end of onDraw() then makes the next frame tick
            // 1.
            scanLineY = frame.top + 18 * scanTick + 10;
            if (scanLineY >= frame.bottom) {
                scanTick = 0;
                scanLineY = frame.top + 10;
            }

            canvas.drawRect(frame.left + 2, scanLineY, frame.right - 1, scanLineY + 4, paint);


            backgroundRect.left = frame.left + 2;
            backgroundRect.right = frame.right - 2;

            backgroundRect.top = frame.top + 2;
            backgroundRect.bottom = scanLineY;

            // The image is stretched from just below the top border down to the line, so it grows
            // with the line and shrinks back when the line wraps.
            canvas.drawBitmap(backgroundBitmap, null, backgroundRect, null);

            //开启绿色标识点放大标识点显示
            synchronized (this) {
                // A non-empty set is drawn as 6 px dots and becomes the previous set, while a
                // fresh set collects new points; the previous set is then drawn as faded 3 px
                // dots. Point coordinates are offset by the frame's left and top, and an empty
                // frame clears the previous set, so a point stays visible for at most two frames.
                Collection<ResultPoint> currentPossible = possibleResults;
                Collection<ResultPoint> currentLast = lastPossibleResults;
                if (currentPossible.isEmpty()) {
                    lastPossibleResults = null;
                } else {
                    possibleResults = new HashSet<>(5);
                    lastPossibleResults = currentPossible;
                    paint.setAlpha(OPAQUE_ALPHA);
                    paint.setColor(pointColor);
                    for (ResultPoint point : currentPossible) {
                        canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
                    }
                }
                if (currentLast != null) {
                    paint.setAlpha(OPAQUE_ALPHA / 2);
                    paint.setColor(pointColor);
                    for (ResultPoint point : currentLast) {
                        canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0f, paint);
                    }
                }
            }
            //结束绿色标识点放大标识点显示
            // Request another update at the animation interval, but only repaint the laser line,
            // not the entire viewfinder mask.
            postInvalidateDelayed(FRAME_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
        }
        //结束扫描框刻度绘制
        ++scanTick;
    }

    /**
     * 设置结果bitmap
     */
    public void setResultBitmap(Bitmap bitmap) {
        // Passing null restarts the animation once the invalidate() redraw runs, as
        // clearResultBitmap() does.
        this.resultBitmap = bitmap;
        invalidate();
    }

    /**
     * 增加可能的结果点
     */
    public void addPossibleResult(ResultPoint point) {
        // Locks the same monitor as onDraw(), so an add can't interleave with the swap of the two
        // sets.
        synchronized (this) {
            possibleResults.add(point);
        }
    }
}
