/*
 * Runs SettingActivity.handleClick when LogAndDebounceAspect proceeds: it casts state[0], state[1]
 * and state[2], built in onClick as {activity, view, joinPoint}, back to their types, and returns
 * null.
 */
package com.veldafen.prirorex.person;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SettingClickAdvice extends AroundClosure {

    public SettingClickAdvice(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SettingActivity context = (SettingActivity) state[0];
        View view = (View) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        SettingActivity.handleClick(context, view, joinPoint);
        return null;
    }

}
