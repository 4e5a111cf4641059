/*
 * Closure that runs a package row click: run passes the stored listener, view and join point to
 * PurchaseItemClickListener.performClick and returns null.
 */
package com.veldafen.ui;

import android.view.View;

import com.veldafen.ui.PurchasePackageItem.PurchaseItemClickListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PurchaseItemClickClosure extends AroundClosure {
    public PurchaseItemClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        // Slot order must match the array built in PurchaseItemClickListener.onClick.
        Object[] state2 = this.state;
        PurchaseItemClickListener.performClick((PurchaseItemClickListener) state2[0], (View) state2[1], (JoinPoint) state2[2]);
        return null;
    }
}
