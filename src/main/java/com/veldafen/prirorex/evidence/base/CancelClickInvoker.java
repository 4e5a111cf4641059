/*
 * Adapts an AspectJ around-closure so the advice can resume a cancel click by calling
 * CancelClickListener.onCancelClicked with the stored listener, view and join point.
 */
package com.veldafen.prirorex.evidence.base;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CancelClickInvoker extends AroundClosure {
  public CancelClickInvoker(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The state array is read by position as the listener, the view and the join point, so it must
    // be built in that order.
    CancelClickListener.onCancelClicked((CancelClickListener) state[0], (android.view.View) state[1], (JoinPoint) state[2]);
    return null;
  }
}
