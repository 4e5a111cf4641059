/*
 * Carries the fragment, clicked view and join point in its state array so the click aspect can run
 * the fragment's click handling later; run ignores its own arguments and always returns null.
 */
package com.veldafen.prirorex.evidence.downloadrecord;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClickInvocation extends AroundClosure {

    public ClickInvocation(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // The indexes must match the order onClick packs them: fragment, view, join point.
        Object[] state = this.state;
        ((RemoteEvidenceFragment) state[0]).handleClick((View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
