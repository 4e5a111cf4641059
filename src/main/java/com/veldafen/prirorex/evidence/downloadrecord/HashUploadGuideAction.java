/*
 * Closure that the click aspect runs to carry on with a tap on HashUploadGuideSpan. It unpacks the
 * span, the widget and the join point from its state and calls handleReadGuide.
 */
package com.veldafen.prirorex.evidence.downloadrecord;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HashUploadGuideAction extends AroundClosure {

    public HashUploadGuideAction(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        Object thiz = state[0];
        View view = (View) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        HashUploadGuideSpan.handleReadGuide((HashUploadGuideSpan) thiz, view, joinPoint);
        return null;
    }
}
