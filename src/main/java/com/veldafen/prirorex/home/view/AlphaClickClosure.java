/*
 * Holds the listener, the clicked view and the join point in its state array, and when run passes
 * them to AlphaClickListener.onAlphaClicked.
 */
package com.veldafen.prirorex.home.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AlphaClickClosure extends AroundClosure {
    public AlphaClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Reads state in the order AlphaClickListener.onClick built it: listener, view, join
        // point. The args parameter is not read.
        Object[] state = this.state;
        Object this_ = state[0];
        Object view = state[1];
        Object pt = state[2];
        AlphaClickListener.onAlphaClicked((AlphaClickListener)this_, (View)view, (JoinPoint)pt);
        return null;
    }
}
