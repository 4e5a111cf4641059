/*
 * AspectJ around-closure for WebTaskExtractActivity menu selection: run reads the constructor's
 * array as activity, menu item and join point, calls the selection body and boxes its boolean for
 * the aspect.
 */
package com.veldafen.prirorex.evidence;

import android.view.MenuItem;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class WebTaskOptionsHandler extends AroundClosure {
    public WebTaskOptionsHandler(Object[] args) {
        super(args);
    }

    @Override public Object run(Object[] state) {
        Object[] args = this.state;
        return Conversions.booleanObject(WebTaskExtractActivity._onOptionsItemSelected_aroundBody2(
                (WebTaskExtractActivity) args[0], (MenuItem) args[1], (JoinPoint) args[2]));
    }
}
