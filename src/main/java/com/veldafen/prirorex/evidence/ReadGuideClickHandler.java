/*
 * AspectJ around-closure for ReadGuideSpan clicks: run reads the constructor's array as span, view
 * and join point, calls the span's click body and returns null.
 */
package com.veldafen.prirorex.evidence;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ReadGuideClickHandler extends AroundClosure {
    public ReadGuideClickHandler(Object[] args) {
        super(args);
    }

    @Override public Object run(Object[] state) {
        Object[] args = this.state;
        ReadGuideSpan._onClick_aroundBody0((ReadGuideSpan) args[0], (View) args[1],
                (JoinPoint) args[2]);
        return null;
    }
}
