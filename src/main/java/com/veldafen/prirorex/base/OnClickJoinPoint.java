/*
 * Around closure that BaseToolbarFragment.onClick hands to LogAndDebounceAspect; running it calls
 * BaseToolbarFragment.handleBackClick.
 */
package com.veldafen.prirorex.base;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnClickJoinPoint extends AroundClosure {
    public OnClickJoinPoint(Object[] objs) {
        super(objs);
    }


    @Override
    public Object run(Object[] args) {
        // The state order is the one onClick builds: fragment, clicked view, join point. The run
        // arguments are ignored, and null stands for onClick's void result.
        Object[] state = this.state;
        BaseToolbarFragment.handleBackClick((BaseToolbarFragment) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
