/*
 * Holds the listener, the clicked view and the join point in its state array, and when run passes
 * them to DateClearClickListener.onClearClicked.
 */
package com.veldafen.prirorex.home.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DateClearClosure extends AroundClosure {
    public DateClearClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The state order must match the array from DateClearClickListener.onClick: listener,
        // view, join point. The args parameter of run is not read.
        Object[] state = this.state;
        Object this_ = state[0];
        Object v = state[1];
        Object pt = state[2];
        DateClearClickListener.onClearClicked((DateClearClickListener)this_, (View)v, (JoinPoint)pt);
        return null;
    }
}
