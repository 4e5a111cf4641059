package com.veldafen.prirorex.base;

import android.view.View;

import i.b.b.c_2;

/**
 * Closure that calls NavigationClickListener.handleClick. Its state holds the listener, view and
 * join point, in that order.
 */
public class ViewClickInvoker extends i.b.c.b.a_2 {

    public ViewClickInvoker(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object obj = this.state;
        NavigationClickListener.handleClick((NavigationClickListener) ((Object[]) obj)[0], (View) ((Object[]) obj)[1], (c_2) ((Object[]) obj)[2]);
        return null;
    }
}
