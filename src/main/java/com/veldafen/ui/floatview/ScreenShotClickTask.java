/*
 * Closure for the click advice: run unpacks the view, the clicked View and the JoinPoint from
 * state, in onClick's order, and calls ScreenShotView.handleClick.
 */
package com.veldafen.ui.floatview;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ScreenShotClickTask extends AroundClosure {
    public ScreenShotClickTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args)
    {
        Object[] state = this.state;
        ScreenShotView.handleClick((ScreenShotView) state[0], (View) state[1], (JoinPoint)
                state[2]);
        return null;
    }
}
