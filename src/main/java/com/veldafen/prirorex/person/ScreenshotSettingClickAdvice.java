package com.veldafen.prirorex.person;

import android.view.View;

import i.b.b.c_2;
import i.b.c.b.a_2;

/**
 * Unpacks activity, view and join point by index, then runs ScreenshotSettingActivity.handleClick
 * and always returns null.
 */
public class ScreenshotSettingClickAdvice extends a_2 {

    public ScreenshotSettingClickAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ScreenshotSettingActivity context = (ScreenshotSettingActivity) state[0];
        View view = (View) state[1];
        c_2 joinPoint = (c_2) state[2];
        ScreenshotSettingActivity.handleClick(context, view, joinPoint);
        return null;
    }

}
