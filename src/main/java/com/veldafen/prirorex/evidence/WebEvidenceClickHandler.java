/*
 * AspectJ around-closure for WebEvidenceActivity clicks: run unpacks the constructor's array as
 * activity, view and join point in that order, runs the click body and returns null.
 */
package com.veldafen.prirorex.evidence;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebEvidenceClickHandler extends AroundClosure {
    public WebEvidenceClickHandler(Object[] args) {
        super(args);
    }

    @Override public Object run(Object[] state) {
        Object[] args = this.state;
        WebEvidenceActivity._onClick_aroundBody0((WebEvidenceActivity) args[0], (View) args[1],
                (JoinPoint) args[2]);
        return null;
    }
}
