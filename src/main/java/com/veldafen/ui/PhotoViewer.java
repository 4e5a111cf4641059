/*
 * An ImageView that draws its drawable through a Matrix so the image can be fitted, dragged,
 * pinch-zoomed and double-tap-zoomed. While zoom is 1, onMeasure fits and centres the image and
 * records the fitted content size. The touch listener passes every event to a ScaleGestureDetector
 * and a GestureDetector, then handles dragging itself. Every path edits the one shared matrix,
 * keeps the zoom factor in step with it and calls constrainTranslation. The listener then
 * reapplies the matrix after each event.
 */
package com.veldafen.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 缩放查看器
 */
@SuppressLint("AppCompatCustomView")
public class PhotoViewer extends ImageView {
    //变换矩阵及其值
    Matrix matrix;
    /**
     * Scratch buffer for matrix.getValues; entries 2 and 5 hold the x and y translation.
     */
    float[] matrixValues;

    //触摸模式
    int mode = MODE_NONE;
    static final int MODE_NONE = 0;
    /**
     * Only MODE_DRAG lets ACTION_MOVE pan; a pinch or double tap switches to MODE_ZOOM, so panning
     * waits for the next down.
     */
    static final int MODE_DRAG = 1;
    static final int MODE_ZOOM = 2;
    static final int MODE_FLING = 3;

    //缩放检测器及手势检测器
    ScaleGestureDetector scaleDetector;
    GestureDetector gestureDetector;
    Context context;

    /**
     * Size of the image as fitted at zoom 1; code elsewhere multiplies by zoom to get the
     * displayed size.
     */
    protected float contentWidth, contentHeight; //内容宽度、高度,受拉伸（即scale）影响

    /**
     * viewWidth and viewHeight come from the measure spec sizes, not from the dimensions
     * super.onMeasure sets.
     */
    int viewWidth, viewHeight, measuredWidth, measuredHeight; //视图大小及可测宽度、高度，在容器中的大小可能会被设置

    //双击后是否处于放大状态
    boolean doubleTapZoomed = false;

    /**
     * lastTouch moves with each drag step so deltas are incremental; downPoint stays fixed for the
     * whole gesture.
     */
    PointF lastTouch = new PointF(); //模式更改时，上一次按下的中心点
    PointF downPoint = new PointF(); //按下操作的点
    /**
     * Relative to the fitted size: 1 is fitted, 4 is four times that.
     */
    float minZoom = 1f, maxZoom = 4f; //允许的最小、最大缩放倍数
    /**
     * Kept separately because the matrix scale also includes the fit scale.
     */
    float zoom = 1f; //当前缩放倍数

    private OnSingleTapListener singleTapListener; //单击监听器
    /**
     * Flipped on every single tap; the listener receives the value it is about to become.
     */
    private boolean singleTapToggled = false; //单击回调开关

    public interface OnSingleTapListener {
        /**
         * 单击事件
         *
         * @param show
         */
        void onSingleTap(boolean show);
    }

    public PhotoViewer(Context context) {
        super(context);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        //
        // Rescales image when the view size changes
        //
        if ((measuredHeight == viewWidth && measuredHeight == viewHeight) || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        measuredHeight = viewHeight;
        measuredWidth = viewWidth;

        //
        // While not zoomed, fit the image into the view and center it.
        //
        if (zoom == 1) {
            Drawable drawable = getDrawable();
            // A zero intrinsic size would make the scale division meaningless.
            if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
                return;
            }
            int bmWidth = drawable.getIntrinsicWidth();
            int bmHeight = drawable.getIntrinsicHeight();

            float scaleX = this.viewWidth / (float) bmWidth;
            float scaleY = this.viewHeight / (float) bmHeight;
            // Example: view 1080x1920, bitmap 2000x1000 gives scaleX 0.54 and scaleY 1.92; 0.54
            // wins, so the image is 1080x540 with 690 px above and below.
            float scale = Math.min(scaleX, scaleY);
            matrix.setScale(scale, scale);

            // Center the image
            float redundantYSpace = (viewHeight - (scale * bmHeight));
            float redundantXSpace = (viewWidth - (scale * bmWidth));
            redundantYSpace /= (float) 2;
            redundantXSpace /= (float) 2;

            matrix.postTranslate(redundantXSpace, redundantYSpace);

            // Equal to the scaled bitmap size, 1080x540 in the example above.
            contentWidth = viewWidth - 2 * redundantXSpace;
            contentHeight = viewHeight - 2 * redundantYSpace;
            setImageMatrix(matrix);
        }
        // Also runs when zoomed, so a size change re-clamps the current position.
        constrainTranslation();
    }

    public void setMaxZoom(float value) {
        maxZoom = value;
    }

    /**
     * 单击监听
     *
     * @param listener
     */
    public void setOnSingleClickListener(OnSingleTapListener listener) {
        singleTapListener = listener;
    }

    /**
     * 基础初始化
     *
     * @param context
     */
    private void init(Context context) {
        super.setClickable(true);
        this.context = context;

        //缩放监听
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        matrix = new Matrix();
        matrixValues = new float[9];
        setImageMatrix(matrix);
        // MATRIX scale type is what makes setImageMatrix control the drawing.
        setScaleType(ScaleType.MATRIX);

        //双击、单击事件监听
        gestureDetector = new GestureDetector(context, new GestureListener());
        // Returning true means the view's own onTouchEvent never runs, so a click must be
        // triggered by hand on release.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //缩放
                scaleDetector.onTouchEvent(event);
                //双击、单击
                gestureDetector.onTouchEvent(event);
                //当前按下的点
                PointF curr = new PointF(event.getX(), event.getY());

                //根据触屏状态设置触模式
                switch (event.getAction()) {
                    //按下
                    case MotionEvent.ACTION_DOWN:
                        lastTouch.set(curr);
                        downPoint.set(lastTouch); //记录按下的点
                        mode = MODE_DRAG;
                        break;

                    //移动
                    case MotionEvent.ACTION_MOVE:
                        if (mode == MODE_DRAG) {
                            //移动的距离
                            float deltaX = curr.x - lastTouch.x;
                            float deltaY = curr.y - lastTouch.y;
                            //内容超出视图时才允许在X和Y方向移动
                            float fixTransX = getScrollDelta(deltaX, viewWidth, contentWidth * zoom);
                            float fixTransY = getScrollDelta(deltaY, viewHeight, contentHeight * zoom);
                            matrix.postTranslate(fixTransX, fixTransY);
                            // The delta can push past an edge, so the result is clamped right
                            // after.
                            constrainTranslation();
                            lastTouch.set(curr.x, curr.y); //更新最新按下坐标点
                        }
                        break;

                    //抬起
                    case MotionEvent.ACTION_UP:
                        mode = MODE_NONE;
                        int deltaX = (int) Math.abs(curr.x - downPoint.x);
                        int deltaY = (int) Math.abs(curr.y - downPoint.y);
                        // Less than 3 px of travel on both axes since the down counts as a click.
                        if (deltaX < 3 && deltaY < 3) {
                            performClick();
                        }
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        mode = MODE_NONE;
                        break;
                }
                //设置图像矩阵
                setImageMatrix(matrix);
                //通知重绘
                invalidate();
                return true; //返回true,并处理触摸事件，触摸事件不继续分发
            }
        });
    }

    public PhotoViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 限制转换修正
     */
    private void constrainTranslation() {
        // Reads the current translation and adds the per-axis correction from getClampOffset.
        matrix.getValues(matrixValues);

        float transX = matrixValues[2];
        float transY = matrixValues[5];

        float fixTransX = getClampOffset(transX, viewWidth, contentWidth * zoom);
        float fixTransY = getClampOffset(transY, viewHeight, contentHeight * zoom);

        if (fixTransX != 0 || fixTransY != 0)
            matrix.postTranslate(fixTransX, fixTransY);
    }

    /**
     * 获取越界修正
     *
     * @param pointA
     * @param viewSize
     * @param contentSize
     * @return 使平移回到允许范围内所需的偏移量
     */
    private float getClampOffset(float pointA, float viewSize, float contentSize) {
        // Allowed translation range: content smaller than the view stays inside it, [0,
        // view-content]; larger content must cover it, [view-content, 0]. Example: view 1080,
        // content 2160, translation -1200 is below -1080, so it returns 120.
        float minTrans, maxTrans;

        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }

        if (pointA < minTrans)
            return -pointA + minTrans;
        if (pointA > maxTrans)
            return -pointA + maxTrans;
        return 0;
    }

    /**
     * 获取移动的（所经过的）增量值
     *
     * @param distance
     * @param viewSize
     * @param contentSize
     * @return
     */
    float getScrollDelta(float distance, float viewSize, float contentSize) {
        // Passes the distance through only when content exceeds the view on that axis.
        float fixTrans = 0;
        if (contentSize <= viewSize) {
            fixTrans = 0;
        } else {
            fixTrans = distance;
        }
        return fixTrans;
    }

    /**
     * 双击监听器
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * 双击事件
         *
         * @param event
         * @return
         */
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // The scale is the ratio from the current zoom to the target, so after a pinch to 1.5,
            // a first double tap scales by 4/1.5 and lands exactly on maxZoom; the next returns to
            // minZoom. Both branches scale about the view centre.
            mode = MODE_ZOOM;
            //双击时缩放比
            float scale = (!doubleTapZoomed ? maxZoom : minZoom) / zoom;
            //切换这一次的模式
            doubleTapZoomed = !doubleTapZoomed;
            //目前模式的缩放
            zoom *= scale;

            //如果目前模式下在X、Y坐标上的缩放都在视图内，直接缩放到当前视图中心;
            if (contentWidth * zoom <= viewWidth && contentHeight * zoom <= viewHeight) {
                matrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
            } else {
                //否则同样以视图中心缩放
                matrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
            }
            constrainTranslation();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (singleTapListener != null) {
                singleTapListener.onSingleTap(!singleTapToggled);
            }
            singleTapToggled = !singleTapToggled;
            return true;
        }
    }

    /**
     * 缩放监听
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The zoom is clamped to [minZoom, maxZoom] and the factor recomputed so the matrix
            // reaches the bound exactly: zoom 3.8 with factor 1.1 gives 4.18, so zoom becomes 4
            // and the factor 4/3.8.
            float mscaleFactor = detector.getScaleFactor();
            float origScale = zoom;
            zoom *= mscaleFactor;
            if (zoom > maxZoom) {
                zoom = maxZoom;
                mscaleFactor = maxZoom / origScale;
            } else if (zoom < minZoom) {
                zoom = minZoom;
                mscaleFactor = minZoom / origScale;
            }

            //放大倍数在视图容量内都是缩放到屏幕中心，否则，以焦点为中心
            if (contentWidth * zoom <= viewWidth || contentHeight * zoom <= viewHeight) {
                matrix.postScale(mscaleFactor, mscaleFactor, viewWidth / 2, viewHeight / 2);
            } else {
                matrix.postScale(mscaleFactor, mscaleFactor, detector.getFocusX(), detector.getFocusY());
            }

            constrainTranslation();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Switching mode here stops drag panning for the rest of the gesture.
            mode = MODE_ZOOM;
            return true;
        }
    }
}
