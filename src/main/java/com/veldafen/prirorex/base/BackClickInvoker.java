package com.veldafen.prirorex.base;

import android.view.View;

import i.b.b.c_2;

/**
 * Closure for BackClickListener clicks. Its state holds the listener, view and join point, in that
 * order.
 */
public class BackClickInvoker extends i.b.c.b.a_2 {

    public BackClickInvoker(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] state = (Object[]) this.state;
        BackClickListener.handleBackClick((BackClickListener) state[0], (View) state[1], (c_2) state[2]);
        return null;
    }
}
