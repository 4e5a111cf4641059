package com.veldafen.prirorex.base;

import android.view.View;

import org.aspectj.lang.JoinPoint;

/**
 * Closure that calls NavigationClickListener.handleNavigationClick. Its state holds the listener, view and
 * join point, in that order.
 */
public class ViewClickInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public ViewClickInvoker(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object obj = this.state;
        NavigationClickListener.handleNavigationClick((NavigationClickListener) ((Object[]) obj)[0], (View) ((Object[]) obj)[1], (JoinPoint) ((Object[]) obj)[2]);
        return null;
    }
}
