/*
 * Replays an intercepted menu selection on a VideoEvidenceActivity for AspectJ around advice. run
 * calls handleOptionsItemSelected with the saved state and boxes the boolean result, because run
 * returns Object.
 */
package com.veldafen.prirorex.evidence;

import android.view.MenuItem;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class VideoEvidenceMenuInvoker extends AroundClosure {
    public VideoEvidenceMenuInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        return Conversions.booleanObject(VideoEvidenceActivity.handleOptionsItemSelected((VideoEvidenceActivity) this.state[0], (MenuItem) this.state[1], (JoinPoint) this.state[2]));
    }
}
