package com.veldafen.prirorex.base;

import android.view.MenuItem;

import i.b.b.c_2;

/**
 * Closure for BaseActivity menu items. Its state holds the activity, item and join point, in that
 * order.
 */
public class OptionsItemSelectedInvoker extends i.b.c.b.a_2 {

    public OptionsItemSelectedInvoker(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object obj = this.state;
        return i.b.c.b.e_2.a(BaseActivity.handleOptionsItemSelected((BaseActivity) ((Object[]) obj)[0], (MenuItem) ((Object[]) obj)[1], (c_2) ((Object[]) obj)[2]));
    }
}
