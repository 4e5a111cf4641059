/*
 * Replays an intercepted menu selection on a ConfirmFilePreviewActivity for AspectJ around advice.
 * run passes the saved activity, item and join point to handleOptionsItemSelected and boxes its
 * boolean with Conversions.booleanObject, since run must return Object.
 */
package com.veldafen.prirorex.evidence;

import android.view.MenuItem;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ConfirmFilePreviewMenuInvoker extends AroundClosure {
    public ConfirmFilePreviewMenuInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        return Conversions.booleanObject(ConfirmFilePreviewActivity.handleOptionsItemSelected((ConfirmFilePreviewActivity) this.state[0], (MenuItem) this.state[1], (JoinPoint) this.state[2]));
    }
}
