package com.veldafen.prirorex.person;

import android.view.View;

import i.b.b.c_2;
import i.b.c.b.a_2;

/**
 * The indexes must match the array SettingActivity.onClick builds: activity at 0, view at 1, join
 * point at 2.
 */
public class SettingClickAdvice extends a_2 {

    public SettingClickAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SettingActivity context = (SettingActivity) state[0];
        View view = (View) state[1];
        c_2 joinPoint = (c_2) state[2];
        SettingActivity.handleClick(context, view, joinPoint);
        return null;
    }

}
