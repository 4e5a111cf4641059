/*
 * Carries one intercepted click on an AuthTipDialogActivity for AspectJ around advice. run casts
 * the saved activity, view and join point, calls handleClick and returns null.
 */
package com.veldafen.prirorex.evidence;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AuthTipDialogActivityClickInvoker extends AroundClosure {
    public AuthTipDialogActivityClickInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        AuthTipDialogActivity.handleClick((AuthTipDialogActivity) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
