package com.veldafen.prirorex.evidence.downloadrecord;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ closure that forwards an intercepted click to the span's click body.
 */
public class ViewClickTask extends AroundClosure {
    public ViewClickTask(Object[] state) {
        super(state);
    }

    /**
     * state holds the span, the clicked view and the join point, in that order. The casts fail if
     * that order changes.
     */
    @Override
    public Object run(Object[] state) {
        Object[] capturedState = this.state;
        FileCategoryGuideSpan.handleReadGuide((FileCategoryGuideSpan) capturedState[0], (View) capturedState[1], (JoinPoint) capturedState[2]);
        return null;
    }
}
