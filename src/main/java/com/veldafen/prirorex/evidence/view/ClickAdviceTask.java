package com.veldafen.prirorex.evidence.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure run by the click advice to do the actual handling.
 */
public class ClickAdviceTask extends AroundClosure {

    public ClickAdviceTask(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] state) {
        // the listener, the clicked view and the join point are held by the closure itself
        Object[] temp = this.state;
        // The index order must match the args array built in OrderClickListener.onClick.
        OrderClickListener.handleClick((OrderClickListener) temp[0], (View) temp[1], (JoinPoint) temp[2]);
        return null;
    }
}
