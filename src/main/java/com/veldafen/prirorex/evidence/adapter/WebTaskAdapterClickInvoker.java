/*
 * Adapts an AspectJ around-closure so the advice can resume a preview click by calling
 * PreviewClickListener.handlePreviewClick with the stored listener, view and join point.
 */
package com.veldafen.prirorex.evidence.adapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebTaskAdapterClickInvoker extends AroundClosure {
  public WebTaskAdapterClickInvoker(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The state array is read by position as the listener, the view and the join point, so callers
    // must build it in that order.
    PreviewClickListener.handlePreviewClick((PreviewClickListener) state[0], (android.view.View) state[1], (JoinPoint) state[2]);
    return null;
  }
}
