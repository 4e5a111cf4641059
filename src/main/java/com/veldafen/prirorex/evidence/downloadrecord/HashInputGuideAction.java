/*
 * Closure that the click aspect runs to carry on with a tap on HashInputGuideSpan. It unpacks the
 * span, the widget and the join point from its state and calls handleReadGuide.
 */
package com.veldafen.prirorex.evidence.downloadrecord;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HashInputGuideAction extends AroundClosure {

    public HashInputGuideAction(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        Object thiz = state[0];
        View view = (View) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        HashInputGuideSpan.handleReadGuide((HashInputGuideSpan) thiz, view, joinPoint);
        return null;
    }
}
