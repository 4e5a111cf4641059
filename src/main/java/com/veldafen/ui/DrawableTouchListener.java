/*
 * Detects taps on the compound drawables of a TextView: when the finger lifts, the touch point is
 * tested against the left, right, top and bottom drawable bands in that order, and the first match
 * calls an overridable hook whose return value becomes the touch result. Every other event, and
 * any lift outside all bands, returns false so the view's normal touch handling continues.
 */
package com.veldafen.ui;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class DrawableTouchListener implements View.OnTouchListener {

    /**
     * Extra pixels added to each drawable band, so a tap just past the drawable still counts.
     */
    private int touchSlop = 5;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!(v instanceof TextView)) {
            throw new IllegalArgumentException("The view should be TextView or its subclass");
        }
        TextView textView = (TextView) v;
        Drawable[] drawables = textView.getCompoundDrawables();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable leftDrawable = drawables[0];
            Drawable topDrawable = drawables[1];
            Drawable rightDrawable = drawables[2];
            Drawable bottomDrawable = drawables[3];
            // The left band runs from the left edge to padding plus drawable width plus slop;
            // padding 10, width 24 and slop 5 accept x up to 39. Left is tested first, so it wins
            // where bands overlap.
            if (leftDrawable != null && (int) event.getX() <= v.getPaddingLeft() + leftDrawable.getIntrinsicWidth() + touchSlop) {
                return onLeftDrawableClick(textView);
            } else if (rightDrawable != null && (int) event.getX() >= v.getWidth() - v.getPaddingRight() - rightDrawable.getIntrinsicWidth() - touchSlop) {
                return onRightDrawableClick(textView);
            } else if (topDrawable != null && (int) event.getY() <= v.getPaddingTop() + topDrawable.getIntrinsicHeight() + touchSlop) {
                return onTopDrawableClick(textView);
            } else if (bottomDrawable != null && (int) event.getY() >= v.getHeight() - v.getPaddingBottom() - bottomDrawable.getIntrinsicHeight() - touchSlop) {
                return onBottomDrawableClick(textView);
            }
        }

        return false;
    }

    public boolean onLeftDrawableClick(TextView v) {
        return true;
    }

    public boolean onRightDrawableClick(TextView v) {
        return true;
    }

    public boolean onTopDrawableClick(TextView v) {
        return true;
    }

    public boolean onBottomDrawableClick(TextView v) {
        return true;
    }

}
