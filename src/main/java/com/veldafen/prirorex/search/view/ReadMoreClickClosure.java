/*
 * Carries the listener, the clicked view and the join point as state for the around-advice; run
 * calls the real click handler with them, ignores its own arguments and returns null.
 */
package com.veldafen.prirorex.search.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ReadMoreClickClosure extends AroundClosure {
    public ReadMoreClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] o) {
        Object[] state = this.state;
        ReadMoreClickListener.onReadMoreClicked((ReadMoreClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
