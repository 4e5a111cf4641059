package com.veldafen.prirorex.person;

import android.view.View;

import i.b.b.c_2;
import i.b.c.b.a_2;

/**
 * Unpacks the packed click state in order: activity, then view, then join point, then hands them
 * to InviteActivity.handleClick.
 */
public class InviteClickAdvice extends a_2 {

    public InviteClickAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        InviteActivity context = (InviteActivity) state[0];
        View view = (View) state[1];
        c_2 joinPoint = (c_2) state[2];
        InviteActivity.handleClick(context, view, joinPoint);
        return null;
    }

}
