/*
 * Around-closure that replays a HomeStorageFragment click: run ignores its argument, unpacks state
 * as fragment, view, join point, and calls handleClick.
 */
package com.veldafen.prirorex.home.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class HomeStorageClickAction extends AroundClosure {
    public HomeStorageClickAction(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] objects) {
        Object[] state = this.state;
        HomeStorageFragment.handleClick((HomeStorageFragment)state[0],(View)state[1],(JoinPoint)state[2]);
        return null;
    }
}
