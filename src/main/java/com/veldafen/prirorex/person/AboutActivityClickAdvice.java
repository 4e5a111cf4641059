package com.veldafen.prirorex.person;

import android.view.View;

import i.b.b.c_2;
import i.b.c.b.a_2;

/**
 * Unpacks activity, view and join point in the order AboutActivity packs them, then runs
 * handleVersionNameClick.
 */
public class AboutActivityClickAdvice extends a_2 {

    public AboutActivityClickAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AboutActivity context = (AboutActivity) state[0];
        View view = (View) state[1];
        c_2 joinPoint = (c_2) state[2];
        AboutActivity.handleVersionNameClick(context, view, joinPoint);
        return null;
    }

}
