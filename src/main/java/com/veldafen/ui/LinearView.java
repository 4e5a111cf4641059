/*
 * Builds a settings row in code: a name that takes all spare width, then a value, a switch and an
 * arrow, in that order. The name comes from android:text in the layout. The switch starts hidden
 * and the arrow shown, and any call that sets the switch state or a switch listener shows the
 * switch and hides the arrow.
 */
package com.veldafen.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 设置页的一行：左边是名称（布局里的 android:text），右边依次是值、开关和箭头。
 * 用到开关的行显示开关、不显示箭头，其余行默认显示箭头。
 */
public class LinearView extends LinearLayout {

    private final TextView keyView;
    private final TextView valueView;
    private final SwitchButton switchButton;
    private final TextView arrowView;

    public LinearView(Context context) {
        this(context, null);
    }

    public LinearView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(16);
        setPadding(padding, 0, padding, 0);

        keyView = new TextView(context);
        keyView.setTextColor(Color.parseColor("#333333"));
        keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Width 0 with weight 1 lets the name fill the remaining space, which pushes the value,
        // switch and arrow to the right edge.
        addView(keyView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        valueView = new TextView(context);
        valueView.setTextColor(Color.parseColor("#777777"));
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(valueView);

        switchButton = new SwitchButton(context);
        switchButton.setVisibility(GONE);
        addView(switchButton);

        arrowView = new TextView(context);
        // The arrow is a text character, so its size follows the sp text size.
        arrowView.setText("›");
        arrowView.setTextColor(Color.parseColor("#999999"));
        arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        arrowView.setPadding(dp(8), 0, 0, 0);
        addView(arrowView);

        if (attrs != null) {
            // Reads only android:text from the layout attributes; index 0 matches the single-entry
            // array.
            TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            keyView.setText(ta.getText(0));
            // Recycled right after reading, as TypedArray requires.
            ta.recycle();
        }
    }

    public void setKey(String key) {
        keyView.setText(key);
    }

    public void setValue(String value) {
        valueView.setText(value);
    }

    public void setValueTextColor(int color) {
        valueView.setTextColor(color);
    }

    /**
     * Can show the arrow again after a switch call hid it; the switch stays visible either way.
     */
    public void setArrowVisibility(boolean visible) {
        arrowView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 只改开关显示的状态，不通知开关监听。
     */
    public void setSwitchState(boolean on) {
        showSwitch();
        switchButton.setState(on);
    }

    /**
     * 用户拨动开关时回调。
     */
    public void setSwitchListener(SwitchButton.OnCheckedChangeListener listener) {
        showSwitch();
        switchButton.setListener(listener);
    }

    public void setSwitchListener(final SwitchButton.OnSwitchListener listener) {
        // Adapts the single-method OnSwitchListener to the checked-change form by method
        // reference, so both overloads end in the same setter.
        SwitchButton.OnCheckedChangeListener checkedListener = listener::onSwitch;
        setSwitchListener(checkedListener);
    }

    private void showSwitch() {
        switchButton.setVisibility(VISIBLE);
        arrowView.setVisibility(GONE);
    }

    private int dp(int value) {
        // Rounds to the nearest px: 16dp at density 1.33 is 21.28 + 0.5, which gives 21.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
