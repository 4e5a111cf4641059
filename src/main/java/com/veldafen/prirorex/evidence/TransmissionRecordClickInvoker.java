/*
 * Holds one intercepted click on a TransmissionRecordActivity for AspectJ around advice. run casts
 * the saved activity, view and join point, calls handleClick and returns null.
 */
package com.veldafen.prirorex.evidence;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TransmissionRecordClickInvoker extends AroundClosure {
    public TransmissionRecordClickInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        TransmissionRecordActivity.handleClick((TransmissionRecordActivity) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
