/*
 * Closure the click aspect runs for a RegisterActivity click: run casts state slots 0 to 2 to
 * activity, view and join point and calls RegisterActivity.handleClick.
 */
package com.veldafen.prirorex.login;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RegisterClickAdvice extends AroundClosure {
    public RegisterClickAdvice(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] obj) {
        Object[] state = this.state;
        RegisterActivity.handleClick((RegisterActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
