package com.veldafen.prirorex.person;

import android.view.View;

import i.b.b.c_2;
import i.b.c.b.a_2;

/**
 * The state order activity, view, join point must match what GestureActivity packs before it calls
 * the aspect.
 */
public class GestureClickAdvice extends a_2 {

    public GestureClickAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        GestureActivity context = (GestureActivity) state[0];
        View view = (View) state[1];
        c_2 joinPoint = (c_2) state[2];
        GestureActivity.handleClick(context, view, joinPoint);
        return null;
    }

}
