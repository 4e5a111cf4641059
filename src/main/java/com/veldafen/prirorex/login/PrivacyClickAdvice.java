/*
 * Closure the click aspect runs for a privacy-link click: run casts state slots 0 to 2 to span,
 * view and join point and calls handlePrivacyClick.
 */
package com.veldafen.prirorex.login;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PrivacyClickAdvice extends AroundClosure {
    public PrivacyClickAdvice(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] obj) {
        Object[] state = this.state;
        PrivacyLinkSpan.handlePrivacyClick((PrivacyLinkSpan) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
