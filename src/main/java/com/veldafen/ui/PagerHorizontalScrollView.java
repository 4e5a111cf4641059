/*
 * A horizontal scroller that moves by whole pages instead of free scrolling. After each layout it
 * records the left edge of every page inside its single direct child. On release it chooses one of
 * four outcomes: back one page, forward one page, snap back to the current page, or report a tap.
 * Paging uses smoothScrollTo with the stored offset. currentPage indexes pageOffsets, and the
 * optional indicator gets the page count after layout and the new position after nextPage or
 * previousPage.
 */
package com.veldafen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

/**
 * 页面滚动的水平滚动控件
 *
 */
public class PagerHorizontalScrollView extends HorizontalScrollView {
    /**
     * Count of children in the container; children with zero width add no offset, so this can
     * exceed pageOffsets.size().
     */
    private int pageCount = 0; //页面个数
    private ViewGroup pageContainer = null; //页面集装器
    private VelocityTracker velocityTracker; //用来计算滑动速度
    private float xVelocity; //x方向的速度
    private float yVelocity; //y方向的速度
    /**
     * In pixels per second, the same unit computeCurrentVelocity(1000) produces.
     */
    private int flingThreshold; //fling 门槛速度
    private int maxFlingVelocity; //最大速度
    private int downX = 0, downY = 0; //按下坐标x，y
    private int upX = 0, upY = 0; //抬起坐标x，y
    /**
     * Wall-clock times of down and release; a release under 500 ms after the down can count as a
     * tap.
     */
    private long touchDownTime, touchUpTime;
    /**
     * Index into pageOffsets; changed only by nextPage, previousPage and scrollToPage.
     */
    private int currentPage = 0; //当前页码
    /**
     * Each page's left in container coordinates, used directly as the scrollX target for that
     * page.
     */
    private ArrayList<Integer> pageOffsets = new ArrayList<>(); //每一页的偏移数，x方向
    private CircleIndicator indicator;
    private OnPageClickListener clickListener;

    public PagerHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PagerHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PagerHorizontalScrollView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.setHorizontalScrollBarEnabled(false);
        this.setFadingEdgeLength(0);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Twelve times the system minimum, so only a fast swipe counts as a fling when the drag is
        // short.
        flingThreshold = configuration.getScaledMinimumFlingVelocity() * 12;// fling
                                                                            // 门槛
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity(); //最大fling
    }

    /**
     * Used when a release neither crossed a quarter of the width nor flung, so the view never
     * rests between pages.
     */
    private void scrollToCurrentPage() {
        this.smoothScrollTo(pageOffsets.get(currentPage), 0);
    }

    /**
     * Pre-increments so the scroll target is the new page; with pageCount 3 and currentPage 1 it
     * moves to page 2, and at page 2 it returns false without scrolling.
     */
    private boolean nextPage() {
        //从第一页到倒数第二页才能向后走页
        if (currentPage >= 0 && currentPage <= pageCount - 2) {
            this.smoothScrollTo(pageOffsets.get(++currentPage), 0);
            if (indicator != null) {
                indicator.setCurrentPosition(currentPage);
            }
            return true;
        }
        return false;
    }

    /**
     * Mirror of nextPage: page 0 returns false, any later page steps back by one.
     */
    private boolean previousPage() {
        //从第二页到最后一页才能还原页
        if (currentPage >= 1 && currentPage <= pageCount - 1) {
            this.smoothScrollTo(pageOffsets.get(--currentPage), 0);
            if (indicator != null) {
                indicator.setCurrentPosition(currentPage);
            }
            return true;
        }
        return false;
    }

    public boolean goToPreviousPage() {
        return previousPage();
    }

    public boolean goToNextPage() {
        return nextPage();
    }

    /**
     * Accepts only pages strictly between the first and the last, so with 4 pages only 1 and 2
     * succeed; the indicator is not told.
     */
    public boolean scrollToPage(int pageNo) {
        if (pageNo > 0 && pageNo < pageCount - 1) {
            this.smoothScrollTo(pageOffsets.get(pageNo), 0);
            this.currentPage = pageNo;
            return true;
        }
        return false;
    }

    /**
     * Rebuilt from scratch on every call; if there is no child, the offsets stay empty and
     * pageCount keeps its old value.
     */
    public void updatePageOffsets() {
        pageOffsets.clear();
        pageContainer = (ViewGroup) this.getChildAt(0);
        if (pageContainer != null) {
            //页面单元个数,每一个页面单元才有宽度可言，所以这里获取其宽度
            pageCount = pageContainer.getChildCount();
            View pageView = null;
            for (int i = 0; i < pageCount; i++) {
                pageView = pageContainer.getChildAt(i);
                if (pageView.getWidth() > 0) {
                    pageOffsets.add(pageView.getLeft());
                }
            }
            if (indicator != null && pageCount > 0) {
                this.indicator.setShowCount(pageCount);
                this.indicator.setCurrentPosition(currentPage);
            }
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Page lefts exist only after the base class has laid out the children, so offsets are
     * refreshed after every layout pass.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        //更新页面偏移
        updatePageOffsets();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a parent from intercepting, so a vertically scrolling parent cannot take
                // over the swipe.
                this.getParent()
                        .requestDisallowInterceptTouchEvent(true);
                touchDownTime = System.currentTimeMillis();
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                // A fresh tracker per gesture so velocity reflects only this swipe's moves.
                velocityTracker = VelocityTracker.obtain();
                break;
            case MotionEvent.ACTION_MOVE:
                this.getParent()
                        .requestDisallowInterceptTouchEvent(true);
                velocityTracker.addMovement(ev);
                // Units of 1000 give pixels per second for comparison with the fling limits.
                velocityTracker.computeCurrentVelocity(1000); //计算速度
                xVelocity = velocityTracker.getXVelocity();
                yVelocity = velocityTracker.getYVelocity();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Checks run in order: distance first, then fling speed, then snap back with a tap
                // check. With width 1080, a 300 px drag left exceeds 270 and goes to the next page
                // at any speed.
                touchUpTime = System.currentTimeMillis();
                upX = (int) ev.getX();
                upY = (int) ev.getY();
                if (Math.abs(upX - downX) > this.getWidth() / 4) {
                    //滑动距离超过四分之一宽度，只滚动一页
                    if (upX - downX > 0) {
                        previousPage();
                    } else {
                        nextPage();
                    }
                } else {
                    // A fling needs speed between threshold and maximum and more horizontal than
                    // vertical; positive xVelocity means the finger moved right, so the previous
                    // page is shown.
                    if (flingThreshold <= Math.abs(xVelocity) && Math.abs(xVelocity) <= maxFlingVelocity
                            && Math.abs(yVelocity) < Math.abs(xVelocity)) {
                        if (xVelocity > 0) { //滑动是从左边向右边滑动
                            previousPage();
                        } else { //滑动是从右边向左边滑动
                            nextPage();
                        }
                    } else {
                        scrollToCurrentPage();
                        // A tap is at most 10 px of movement on each axis and under 500 ms; the
                        // listener gets the page that is showing.
                        if (Math.abs(downX - upX) <= 10
                                && Math.abs(downY - upY) <= 10
                                && touchUpTime - touchDownTime < 500) {
                            if (clickListener != null) {
                                clickListener.onPageClick(currentPage);
                            }
                        }
                    }
                }
                //reset velocity
                xVelocity = 0;
                // The base class never sees the release, so its own fling does not start; down and
                // move still reach it, so the content follows the finger while dragging.
                return true;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * A null argument is ignored, leaving the previous indicator in place.
     */
    public void setIndicator(CircleIndicator indicator) {
        if (indicator != null) {
            this.indicator = indicator;
        }
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        if (listener != null) {
            this.clickListener = listener;
        }
    }

    /**
     * Receives the index of the page showing when the tap ended.
     */
    public interface OnPageClickListener {
        void onPageClick(int currentPage);
    }
}
