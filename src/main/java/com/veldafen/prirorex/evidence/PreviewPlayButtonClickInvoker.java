/*
 * Holds one intercepted click on a PlayButtonClickListener for AspectJ around advice. run casts
 * the saved listener, view and join point, calls onClickBody and returns null.
 */
package com.veldafen.prirorex.evidence;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PreviewPlayButtonClickInvoker extends AroundClosure {
    public PreviewPlayButtonClickInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        PlayButtonClickListener.onClickBody((PlayButtonClickListener) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
