package com.veldafen.prirorex.person;

import android.view.View;

import i.b.b.c_2;
import i.b.c.b.a_2;

/**
 * Casts state entries 0 to 2 to activity, view and join point, then runs
 * ModifyUserNameActivity.onClickBody with them.
 */
public class ModifyUserNameClickAdvice extends a_2 {

    public ModifyUserNameClickAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ModifyUserNameActivity context = (ModifyUserNameActivity) state[0];
        View view = (View) state[1];
        c_2 joinPoint = (c_2) state[2];
        ModifyUserNameActivity.onClickBody(context, view, joinPoint);
        return null;
    }

}
