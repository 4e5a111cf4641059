/*
 * Closure passed to LogAndDebounceAspect.aroundOptionsItemSelected. Its run unpacks the activity,
 * menu item and join point from state, calls BaseActivity.handleOptionsItemSelected and boxes the
 * boolean result.
 */
package com.veldafen.prirorex.base;

import android.view.MenuItem;

import org.aspectj.lang.JoinPoint;

public class OptionsItemSelectedInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public OptionsItemSelectedInvoker(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object obj = this.state;
        return org.aspectj.runtime.internal.Conversions.booleanObject(BaseActivity.handleOptionsItemSelected((BaseActivity) ((Object[]) obj)[0], (MenuItem) ((Object[]) obj)[1], (JoinPoint) ((Object[]) obj)[2]));
    }
}
