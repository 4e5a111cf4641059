/*
 * Wraps a pending selection toggle so the click aspect can run it later; the state array holds the
 * listener, the clicked view and the join point, in that order.
 */
package com.veldafen.prirorex.person.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClickClosure extends AroundClosure {

    public ClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SelectClickListener.toggleSelection((SelectClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
