/*
 * Around-closure that replays a HomeProfileFragment click: run ignores its argument, unpacks state
 * as fragment, view, join point, and calls handleBackClick.
 */
package com.veldafen.prirorex.home.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HomeProfileClickAction extends AroundClosure {
    public HomeProfileClickAction(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] objects) {
        Object[] state = this.state;
        HomeProfileFragment.handleBackClick((HomeProfileFragment)state[0],(View)state[1],(JoinPoint)state[2]);
        return null;
    }
}
