/*
 * Closure that the click aspect runs to carry on with a FileCategoryFragment click. It unpacks the
 * fragment, the clicked view and the join point from its state array, in that order, and passes
 * them to handleClick.
 */
package com.veldafen.prirorex.evidence.downloadrecord;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FileCategoryClickAction extends AroundClosure {

    public FileCategoryClickAction(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        Object thiz = state[0];
        View view = (View) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        FileCategoryFragment.handleClick((FileCategoryFragment) thiz, view, joinPoint);
        return null;
    }
}
