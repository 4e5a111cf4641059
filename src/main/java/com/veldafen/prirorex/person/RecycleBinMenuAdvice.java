package com.veldafen.prirorex.person;

import android.view.MenuItem;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Unlike the click advice classes, this returns the handler's boolean, passed through Conversions.booleanObject,
 * because the menu callback needs a result.
 */
public class RecycleBinMenuAdvice extends AroundClosure {

    public RecycleBinMenuAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        RecycleBinActivity context = (RecycleBinActivity) state[0];
        MenuItem item = (MenuItem) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        return org.aspectj.runtime.internal.Conversions.booleanObject(RecycleBinActivity.handleOptionsItemSelected(context, item, joinPoint));
    }

}
