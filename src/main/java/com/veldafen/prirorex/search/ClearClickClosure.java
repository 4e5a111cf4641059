/*
 * Lets LogAndDebounceAspect's around advice run the clear-click body: run unpacks [listener, view,
 * join point], calls clearKeyword and returns null.
 */
package com.veldafen.prirorex.search;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClearClickClosure extends AroundClosure {

  public ClearClickClosure(Object[] state) {
    super(state);
  }

  @Override public Object run(Object[] args) {
    ClearClickListener.clearKeyword((ClearClickListener) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
    return null;
  }
}
