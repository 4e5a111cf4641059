/*
 * Runs ConfirmPackageActivity's pay click body when the around advice proceeds: it casts state[0],
 * state[1] and state[2] to the activity, View and JoinPoint, calls handlePayClick, and returns
 * null. A differently ordered state array fails with ClassCastException.
 */
package com.veldafen.prirorex.person;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConfirmPackageClickAdvice extends AroundClosure {

    public ConfirmPackageClickAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ConfirmPackageActivity context = (ConfirmPackageActivity) state[0];
        View view = (View) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        ConfirmPackageActivity.handlePayClick(context, view, joinPoint);
        return null;
    }

}
