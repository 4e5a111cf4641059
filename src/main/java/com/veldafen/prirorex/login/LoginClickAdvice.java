/*
 * Closure the click aspect runs for a LoginActivity click: run casts state slots 0 to 2 to
 * activity, view and join point and calls LoginActivity.handleClick.
 */
package com.veldafen.prirorex.login;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LoginClickAdvice extends AroundClosure {
    public LoginClickAdvice(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] obj) {
        Object[] state = this.state;
        LoginActivity.handleClick((LoginActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
