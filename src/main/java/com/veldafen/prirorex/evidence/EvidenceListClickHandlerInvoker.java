/*
 * Replays an intercepted click on an EvidenceListActivity.ClickHandler for AspectJ around advice.
 * run casts the saved handler, view and join point, calls handleClick and returns null.
 */
package com.veldafen.prirorex.evidence;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EvidenceListClickHandlerInvoker extends AroundClosure {
    public EvidenceListClickHandlerInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        EvidenceListActivity.ClickHandler.handleClick((EvidenceListActivity.ClickHandler) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
