/*
 * AspectJ around-closure for AudioEvidenceActivity menu selection: run unpacks the constructor's
 * array as activity, menu item and join point, runs the selection body and wraps its boolean
 * result as an object.
 */
package com.veldafen.prirorex.evidence;

import android.view.MenuItem;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AudioEvidenceOptionsHandler extends AroundClosure {
    public AudioEvidenceOptionsHandler(Object[] args) {
        super(args);
    }

    @Override public Object run(Object[] state) {
        Object[] args = this.state;
        return Conversions.booleanObject(AudioEvidenceActivity._onOptionsItemSelected_aroundBody2(
                (AudioEvidenceActivity) args[0], (MenuItem) args[1], (JoinPoint) args[2]));
    }
}
