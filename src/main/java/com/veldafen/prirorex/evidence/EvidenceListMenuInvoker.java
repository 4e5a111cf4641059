/*
 * Replays an intercepted menu selection on an EvidenceListActivity for AspectJ around advice. run
 * calls handleOptionsItemSelected with the saved state and boxes the boolean result, because run
 * returns Object.
 */
package com.veldafen.prirorex.evidence;

import android.view.MenuItem;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EvidenceListMenuInvoker extends AroundClosure {
    public EvidenceListMenuInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        return Conversions.booleanObject(EvidenceListActivity.handleOptionsItemSelected((EvidenceListActivity) this.state[0], (MenuItem) this.state[1], (JoinPoint) this.state[2]));
    }
}
