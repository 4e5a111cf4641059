package com.veldafen.prirorex.person;

import android.view.View;

import i.b.b.c_2;
import i.b.c.b.a_2;

/**
 * Unpacks the click state in its packing order and runs PayPackageActivity.onClickBody; the return
 * value is always null.
 */
public class PayPackageClickAdvice extends a_2 {

    public PayPackageClickAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PayPackageActivity context = (PayPackageActivity) state[0];
        View view = (View) state[1];
        c_2 joinPoint = (c_2) state[2];
        PayPackageActivity.onClickBody(context, view, joinPoint);
        return null;
    }

}
