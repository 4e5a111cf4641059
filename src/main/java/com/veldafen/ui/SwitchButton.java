/*
 * A SwitchCompat that reports only user toggles to its own one-method listener. The constructor
 * installs an internal change listener, and setState raises a flag around setChecked that this
 * listener checks, so changes made by code are not forwarded.
 */
package com.veldafen.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * 开关按钮：只有用户拨动时才通知监听，代码用 setState 设置状态不通知。
 */
public class SwitchButton extends SwitchCompat {

    private OnCheckedChangeListener listener;
    /**
     * True only while setState runs its setChecked call; the change callback runs inside that call
     * and so sees the flag.
     */
    private boolean settingState;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The superclass listener is taken here for the filtering, so callers register through
        // setListener instead.
        super.setOnCheckedChangeListener((button, isChecked) -> {
            if (!settingState && listener != null) {
                listener.onCheckedChanged(isChecked);
            }
        });
    }

    public void setListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void setState(boolean checked) {
        settingState = true;
        setChecked(checked);
        settingState = false;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    public interface OnSwitchListener {
        void onSwitch(boolean isOn);
    }
}
