/*
 * A draggable floating ball in its own overlay window. It works out a start position from the
 * screen size and tracks raw touch coordinates. Once the finger has moved more than 15 pixels it
 * moves its window through the WindowManager; on release it either snaps to the nearer side edge
 * or reports a click. setParams must be called after construction, because it copies the start
 * position into the layout params that moveTo later changes.
 */
package com.veldafen.ui.floatview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.media.util.ScreenUtils;

import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.yeahip.R;

/**
 * 快速取证-悬浮球，支持随意拖动
 */
public class FloatBallView extends FrameLayout {

    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    /**
     * 图标高度的一半
     */
    private int iconHalfHeight;

    /**
     * 屏幕宽高
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * 状态栏高度
     */
    private int statusBarHeight;

    /**
     * 手指触摸时的坐标、按下时的坐标
     */
    private float touchX;
    private float touchY;
    /**
     * Only the distance between the down position and the latest touch position decides drag or
     * click; both are already shifted for the status bar and half the icon height.
     */
    private float downX;
    private float downY;

    /**
     * 点击事件
     */
    private OnBallClickListener clickListener;

    /**
     * 悬浮球图标
     */
    private ImageView icon;

    public FloatBallView(@NonNull Context context) {
        super(context);
        initView(context);
        initPosition();
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.layout_float_ball, this);
        icon = (ImageView) findViewById(R.id.iv_float_ball);
    }

    /**
     * Copies the current touch position into the params, which before any touch is the start
     * position from initPosition; the same params object is kept and changed by moveTo.
     */
    public void setParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        layoutParams.x = (int) touchX;
        layoutParams.y = (int) touchY;
    }

    public void initPosition() {
        // 获取到WindowManager窗口管理者
        windowManager = PrirorexApplicationLike.getWindowManager();
        // 宽度和高度
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        // 状态栏高度
        statusBarHeight = ScreenUtils.getStatusBarHeight(context);

        // measure(0, 0) passes UNSPECIFIED specs, so the icon reports the size it wants before any
        // layout has happened.
        icon.measure(0, 0);
        iconHalfHeight = icon.getMeasuredHeight() / 2;

        // 起始坐标
        touchX = screenWidth;
        // Starts at the right edge, centred vertically below the status bar: with screen height
        // 1920, status bar 60 and icon height 100, y = 1860 / 2 - 50 = 880.
        touchY = (screenHeight - statusBarHeight) / 2 - iconHalfHeight;

        downX = touchX;
        downY = touchY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getRawX();
                // Raw Y is measured from the top of the screen; subtracting the status bar and
                // half the icon puts the icon's centre under the finger for a top-gravity window.
                touchY = event.getRawY() - statusBarHeight - iconHalfHeight;

                downX = touchX;
                downY = touchY;
                break;
            case MotionEvent.ACTION_MOVE:
                // 更新浮动窗口位置参数
                touchX = event.getRawX();
                touchY = event.getRawY() - statusBarHeight - iconHalfHeight;

                // Moves of 15 pixels or less on both axes leave the window in place, so a slightly
                // shaky tap stays a click; for example, down at (100, 500) and a move to (110,
                // 510) changes nothing.
                if (Math.abs(downX - touchX) > 15 || Math.abs(downY - touchY) > 15) {
                    moveTo(touchX, touchY);
                }

                break;
            case MotionEvent.ACTION_UP:
                // 手指离开，回调点击事件 or 拖拽归位
                if (Math.abs(downX - touchX) > 15 || Math.abs(downY - touchY) > 15) {
                    /*
                     * 贴边：超过屏幕宽度一半靠右，否则靠左
                     */
                    if (touchX >= screenWidth / 2) {
                        // Snapping uses the last MOVE position, not the UP event's; with width
                        // 1080 the split is at 540, so x 540 goes to 1080 and x 539 goes to 0.
                        touchX = screenWidth;
                    } else if (touchX <= screenWidth / 2) {
                        touchX = 0;
                    }
                    moveTo(touchX, touchY);
                } else {
                    // A release without a drag counts as a tap and goes to the click listener, if
                    // one is set.
                    if (clickListener != null) {
                        clickListener.onClick();
                    }
                }
                break;
        }

        // Consuming every event makes sure the MOVE and UP events that follow a DOWN are still
        // sent to this view.
        return true;
    }

    /**
     * 随意移动到指定坐标
     *
     * @param x x坐标
     * @param y y坐标
     */
    private void moveTo(float x, float y) {
        // A failure while updating the window, such as the view not being attached, is printed and
        // ignored, so the drag then does nothing.
        try {
            layoutParams.x = (int) x;
            layoutParams.y = (int) y;
            windowManager.updateViewLayout(this, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 悬浮球按钮的点击回调
     */
    public interface OnBallClickListener {

        void onClick();
    }

    /**
     * 设置悬浮球点击事件
     */
    public void setOnBallClickListener(OnBallClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
