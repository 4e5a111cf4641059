/*
 * Replays an intercepted menu selection on a RemoteEditActivity for AspectJ around advice. run
 * calls handleOptionsItemSelected with the saved state and boxes the boolean result for the Object
 * return.
 */
package com.veldafen.prirorex.evidence;

import android.view.MenuItem;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class RemoteEditMenuInvoker extends AroundClosure {
    public RemoteEditMenuInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        return Conversions.booleanObject(RemoteEditActivity.handleOptionsItemSelected((RemoteEditActivity) this.state[0], (MenuItem) this.state[1], (JoinPoint) this.state[2]));
    }
}
