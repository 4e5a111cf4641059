/*
 * Carries the saved click state to the aspect and, when run, opens the preview for that click.
 */
package com.veldafen.ui.gridimage;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PreviewJoinPointClosure extends AroundClosure {
    public PreviewJoinPointClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        // The state holds the listener, view and join point in the order onClick packed them. The
        // args passed to run are not read.
        Object[] state = this.state;
        ImageItemView$PreviewClickListener.openPreview((ImageItemView$PreviewClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
