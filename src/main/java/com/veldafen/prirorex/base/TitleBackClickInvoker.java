package com.veldafen.prirorex.base;

import android.view.View;

import i.b.b.c_2;

/**
 * Closure for BaseActivity.onClick. Its state holds the activity, view and join point, in that
 * order.
 */
public class TitleBackClickInvoker extends i.b.c.b.a_2 {

    public TitleBackClickInvoker(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] state = (Object[]) this.state;
        BaseActivity.handleBackClick((BaseActivity) state[0], (View) state[1], (c_2) state[2]);
        return null;
    }
}
