/*
 * Holds one intercepted click on a BackClickListener for AspectJ around advice. run casts the
 * saved listener, view and join point, calls onBackClick and returns null.
 */
package com.veldafen.prirorex.evidence;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SearchLocalEvidenceBackClickInvoker extends AroundClosure {
    public SearchLocalEvidenceBackClickInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        BackClickListener.onBackClick((BackClickListener) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
