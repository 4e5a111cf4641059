package com.veldafen.prirorex.person;

import android.view.View;

import i.b.b.c_2;
import i.b.c.b.a_2;

/**
 * Reads activity, view and join point from state by index, then runs
 * PurchasePackageActivity.onClickBody with them.
 */
public class PurchasePackageClickAdvice extends a_2 {

    public PurchasePackageClickAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PurchasePackageActivity context = (PurchasePackageActivity) state[0];
        View view = (View) state[1];
        c_2 joinPoint = (c_2) state[2];
        PurchasePackageActivity.onClickBody(context, view, joinPoint);
        return null;
    }

}
