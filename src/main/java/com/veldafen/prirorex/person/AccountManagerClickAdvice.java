package com.veldafen.prirorex.person;

import android.view.View;

import i.b.b.c_2;
import i.b.c.b.a_2;

/**
 * Casts state entries 0 to 2 in the packing order, then runs AccountManagerActivity.handleClick
 * with them.
 */
public class AccountManagerClickAdvice extends a_2 {

    public AccountManagerClickAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AccountManagerActivity context = (AccountManagerActivity) state[0];
        View view = (View) state[1];
        c_2 joinPoint = (c_2) state[2];
        AccountManagerActivity.handleClick(context, view, joinPoint);
        return null;
    }

}
