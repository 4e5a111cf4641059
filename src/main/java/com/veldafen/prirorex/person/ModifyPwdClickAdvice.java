/*
 * Runs ModifyPwdActivity's click body when the around advice proceeds: it casts state[0], state[1]
 * and state[2] to the activity, View and JoinPoint, calls onClickBody, and returns null.
 */
package com.veldafen.prirorex.person;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ModifyPwdClickAdvice extends AroundClosure {

    public ModifyPwdClickAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ModifyPwdActivity context = (ModifyPwdActivity) state[0];
        View view = (View) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        ModifyPwdActivity.onClickBody(context, view, joinPoint);
        return null;
    }

}
