/*
 * Carries one click through LogAndDebounceAspect's around advice. WebTaskFragment.onClick packs
 * the fragment, the clicked view and the join point into state in that order. run unpacks them by
 * position, calls onClickInternal and returns null.
 */
package com.veldafen.prirorex.evidence.downloadrecord;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebTaskClickClosure extends AroundClosure {

    public WebTaskClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        WebTaskFragment aspectThis = (WebTaskFragment) state[0];
        View v = (View) state[1];
        JoinPoint thisJoinPoint = (JoinPoint) state[2];
        WebTaskFragment.onClickInternal(aspectThis, v, thisJoinPoint);
        return null;
    }
}
