package com.veldafen.prirorex.person;

import android.view.View;

import i.b.b.c_2;
import i.b.c.b.a_2;

/**
 * Casts the three state entries back to their types, then runs GestureSettingActivity's click body
 * and returns null.
 */
public class GestureSettingClickAdvice extends a_2 {

    public GestureSettingClickAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        GestureSettingActivity context = (GestureSettingActivity) state[0];
        View view = (View) state[1];
        c_2 joinPoint = (c_2) state[2];
        GestureSettingActivity.handleClick(context, view, joinPoint);
        return null;
    }

}
