/*
 * Replays an intercepted click on a ConfirmFilePreviewActivity.ExtractionCodeSpan for AspectJ
 * around advice. run casts the saved span, view and join point, calls onExtractionCodeClick and
 * returns null.
 */
package com.veldafen.prirorex.evidence;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConfirmFilePreviewExtractionCodeClickInvoker extends AroundClosure {
    public ConfirmFilePreviewExtractionCodeClickInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        ConfirmFilePreviewActivity.ExtractionCodeSpan.onExtractionCodeClick((ConfirmFilePreviewActivity.ExtractionCodeSpan) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
