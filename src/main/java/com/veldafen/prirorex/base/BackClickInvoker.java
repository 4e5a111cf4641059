/*
 * Closure handed to LogAndDebounceAspect for navigation icon clicks. Its run unpacks the listener,
 * view and join point from state and calls BackClickListener.handleBackClick.
 */
package com.veldafen.prirorex.base;

import android.view.View;

import org.aspectj.lang.JoinPoint;

public class BackClickInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public BackClickInvoker(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] state = (Object[]) this.state;
        BackClickListener.handleBackClick((BackClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
