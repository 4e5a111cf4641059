/*
 * Closure that the click aspect runs to go ahead with a click. It takes the fragment, view and
 * join point from state slots 0 to 2, calls dispatchClick and returns null.
 */
package com.veldafen.prirorex.evidence.downloadrecord;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnClickInvoker extends AroundClosure
{

  public OnClickInvoker(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    LocalEvidenceFragment.dispatchClick(((LocalEvidenceFragment) state[0]), ((View) state[1]), ((JoinPoint) state[2]));
    return null;
  }
}
