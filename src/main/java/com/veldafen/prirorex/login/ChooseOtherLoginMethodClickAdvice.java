/*
 * Closure the click aspect runs to finish a ChooseOtherLoginMethodActivity click: run reads the
 * activity, view and join point from state slots 0, 1 and 2 and calls handleClick, returning null.
 */
package com.veldafen.prirorex.login;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChooseOtherLoginMethodClickAdvice extends AroundClosure {
    public ChooseOtherLoginMethodClickAdvice(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] obj) {
        Object[] state = this.state;
        ChooseOtherLoginMethodActivity.handleClick((ChooseOtherLoginMethodActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
