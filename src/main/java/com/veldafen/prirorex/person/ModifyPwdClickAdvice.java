package com.veldafen.prirorex.person;

import android.view.View;

import i.b.b.c_2;
import i.b.c.b.a_2;

/**
 * Runs ModifyPwdActivity.onClickBody with the activity, view and join point unpacked from state,
 * always returning null.
 */
public class ModifyPwdClickAdvice extends a_2 {

    public ModifyPwdClickAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ModifyPwdActivity context = (ModifyPwdActivity) state[0];
        View view = (View) state[1];
        c_2 joinPoint = (c_2) state[2];
        ModifyPwdActivity.onClickBody(context, view, joinPoint);
        return null;
    }

}
