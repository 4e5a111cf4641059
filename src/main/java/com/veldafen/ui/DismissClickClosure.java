/*
 * Closure that replays a dismiss click: run unpacks a listener, view and join point and calls
 * DismissClickListener.dismissPopup, returning null.
 */
package com.veldafen.ui;

import android.view.View;

import com.veldafen.ui.DoubleFilterPopup.DismissClickListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DismissClickClosure extends AroundClosure {
    public DismissClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // Uses the constructor's array, not run's argument.
        Object[] state2 = this.state;
        DismissClickListener.dismissPopup((DismissClickListener) state2[0], (View) state2[1], (JoinPoint) state2[2]);
        return null;
    }
}
