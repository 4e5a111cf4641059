/*
 * Runs the grid delete handling on behalf of the click advice. It reads the listener, view and
 * join point from the state array fixed at construction and ignores the run argument.
 */
package com.veldafen.ui.gridimage.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeleteClickClosure extends AroundClosure {
    public DeleteClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        DeleteClickListener.dispatchClick((DeleteClickListener) objArr2[0], (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
