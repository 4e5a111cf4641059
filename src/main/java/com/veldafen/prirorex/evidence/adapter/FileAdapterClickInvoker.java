/*
 * Adapts an AspectJ around-closure so the advice can resume a select click by calling
 * SelectClickListener.handleSelectClick with the stored listener, view and join point.
 */
package com.veldafen.prirorex.evidence.adapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FileAdapterClickInvoker extends AroundClosure {
  public FileAdapterClickInvoker(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The state array must hold the listener, the clicked view and the join point in that order,
    // because each slot is cast by position.
    SelectClickListener.handleSelectClick((SelectClickListener) state[0], (android.view.View) state[1], (JoinPoint) state[2]);
    return null;
  }
}
