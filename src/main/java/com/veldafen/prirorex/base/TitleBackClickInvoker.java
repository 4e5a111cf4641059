/*
 * Closure passed to LogAndDebounceAspect.aroundOnClick for BaseActivity's own clicks. Its run
 * unpacks the activity, view and join point from state and calls BaseActivity.handleBackClick.
 */
package com.veldafen.prirorex.base;

import android.view.View;

import org.aspectj.lang.JoinPoint;

public class TitleBackClickInvoker extends org.aspectj.runtime.internal.AroundClosure {

    public TitleBackClickInvoker(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] state = (Object[]) this.state;
        BaseActivity.handleBackClick((BaseActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
