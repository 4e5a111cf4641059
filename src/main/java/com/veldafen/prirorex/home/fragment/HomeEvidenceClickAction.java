/*
 * Carries the fragment, clicked view and join point through LogAndDebounceAspect; when the aspect
 * runs the closure, it forwards them to HomeEvidenceFragment.handleClick and returns null.
 */
package com.veldafen.prirorex.home.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HomeEvidenceClickAction extends AroundClosure {
    public HomeEvidenceClickAction(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HomeEvidenceFragment.handleClick((HomeEvidenceFragment) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
