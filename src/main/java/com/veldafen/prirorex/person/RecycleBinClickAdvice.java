package com.veldafen.prirorex.person;

import android.view.View;

import i.b.b.c_2;
import i.b.c.b.a_2;

/**
 * Casts state entries back in the packing order activity, view, join point, then runs
 * RecycleBinActivity.handleClick.
 */
public class RecycleBinClickAdvice extends a_2 {

    public RecycleBinClickAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        RecycleBinActivity context = (RecycleBinActivity) state[0];
        View view = (View) state[1];
        c_2 joinPoint = (c_2) state[2];
        RecycleBinActivity.handleClick(context, view, joinPoint);
        return null;
    }

}
