/*
 * Runs ModifyUserNameActivity's click body when the around advice proceeds: it casts state[0],
 * state[1] and state[2] to the activity, View and JoinPoint, calls onClickBody, and returns null
 * because the click returns nothing.
 */
package com.veldafen.prirorex.person;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ModifyUserNameClickAdvice extends AroundClosure {

    public ModifyUserNameClickAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ModifyUserNameActivity context = (ModifyUserNameActivity) state[0];
        View view = (View) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        ModifyUserNameActivity.onClickBody(context, view, joinPoint);
        return null;
    }

}
