/*
 * Closure that runs a popup item click: run passes the stored listener, view and join point to
 * PopupItemClickListener.performItemClick and returns null.
 */
package com.veldafen.ui;

import android.view.View;

import com.veldafen.ui.DoubleFilterPopup.PopupItemClickListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PopupItemClickClosure extends AroundClosure {
    public PopupItemClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // Slot order must match the array built in PopupItemClickListener.onClick.
        Object[] state2 = this.state;
        PopupItemClickListener.performItemClick((PopupItemClickListener) state2[0], (View) state2[1], (JoinPoint) state2[2]);
        return null;
    }
}
