package com.veldafen.prirorex.person;

import android.view.View;

import i.b.b.c_2;
import i.b.c.b.a_2;

/**
 * Entry 0 holds the RecycleBinActivity.ItemClickHandler, not the activity, so the packing code
 * must store the handler there.
 */
public class RecycleBinItemClickAdvice extends a_2 {

    public RecycleBinItemClickAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        RecycleBinActivity.ItemClickHandler context = (RecycleBinActivity.ItemClickHandler) state[0];
        View view = (View) state[1];
        c_2 joinPoint = (c_2) state[2];
        RecycleBinActivity.ItemClickHandler.handleClick(context, view, joinPoint);
        return null;
    }

}
