package com.veldafen.prirorex.person;

import android.view.MenuItem;

import i.b.b.c_2;
import i.b.c.b.a_2;

/**
 * Unlike the click advice classes, this returns the handler's boolean, passed through e_2.a,
 * because the menu callback needs a result.
 */
public class RecycleBinMenuAdvice extends a_2 {

    public RecycleBinMenuAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        RecycleBinActivity context = (RecycleBinActivity) state[0];
        MenuItem item = (MenuItem) state[1];
        c_2 joinPoint = (c_2) state[2];
        return i.b.c.b.e_2.a(RecycleBinActivity.handleOptionsItemSelected(context, item, joinPoint));
    }

}
