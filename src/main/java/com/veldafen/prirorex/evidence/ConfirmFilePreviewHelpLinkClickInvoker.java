/*
 * Replays an intercepted click on a ConfirmFilePreviewActivity.HelpLinkSpan for AspectJ around
 * advice. run casts the saved span, view and join point, calls openHelp and returns null.
 */
package com.veldafen.prirorex.evidence;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConfirmFilePreviewHelpLinkClickInvoker extends AroundClosure {
    public ConfirmFilePreviewHelpLinkClickInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        ConfirmFilePreviewActivity.HelpLinkSpan.openHelp((ConfirmFilePreviewActivity.HelpLinkSpan) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
