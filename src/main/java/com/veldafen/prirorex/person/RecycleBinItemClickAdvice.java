/*
 * Runs the click body of RecycleBinActivity's nested ItemClickHandler when the around advice
 * proceeds: state[0] is that handler rather than the activity, state[1] the View and state[2] the
 * JoinPoint; the result is always null.
 */
package com.veldafen.prirorex.person;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RecycleBinItemClickAdvice extends AroundClosure {

    public RecycleBinItemClickAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        RecycleBinActivity.ItemClickHandler context = (RecycleBinActivity.ItemClickHandler) state[0];
        View view = (View) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        RecycleBinActivity.ItemClickHandler.handleClick(context, view, joinPoint);
        return null;
    }

}
