package com.veldafen.prirorex.person;

import android.view.View;

import i.b.b.c_2;
import i.b.c.b.a_2;

/**
 * Indexes 0, 1 and 2 must hold activity, view and join point, as LabelActivity packs them.
 */
public class LabelClickAdvice extends a_2 {

    public LabelClickAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LabelActivity context = (LabelActivity) state[0];
        View view = (View) state[1];
        c_2 joinPoint = (c_2) state[2];
        LabelActivity.handleClick(context, view, joinPoint);
        return null;
    }

}
