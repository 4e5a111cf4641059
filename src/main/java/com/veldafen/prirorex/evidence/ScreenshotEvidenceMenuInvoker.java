/*
 * Replays an intercepted menu selection on a ScreenshotEvidenceActivity for AspectJ around advice.
 * run passes the saved activity, item and join point to handleOptionsItemSelected and boxes the
 * boolean, since run must return Object.
 */
package com.veldafen.prirorex.evidence;

import android.view.MenuItem;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ScreenshotEvidenceMenuInvoker extends AroundClosure {
    public ScreenshotEvidenceMenuInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        return Conversions.booleanObject(ScreenshotEvidenceActivity.handleOptionsItemSelected((ScreenshotEvidenceActivity) this.state[0], (MenuItem) this.state[1], (JoinPoint) this.state[2]));
    }
}
