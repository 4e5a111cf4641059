/*
 * Runs PurchasePackageActivity's click body when the around advice proceeds: it casts state[0],
 * state[1] and state[2] to the activity, View and JoinPoint, calls onClickBody, and returns null
 * because the click returns nothing.
 */
package com.veldafen.prirorex.person;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PurchasePackageClickAdvice extends AroundClosure {

    public PurchasePackageClickAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PurchasePackageActivity context = (PurchasePackageActivity) state[0];
        View view = (View) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        PurchasePackageActivity.onClickBody(context, view, joinPoint);
        return null;
    }

}
