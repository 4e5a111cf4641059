/*
 * Adapts an AspectJ around-closure so the advice can resume a menu tap by calling
 * BaseEvidenceActivity.handleOptionsItemSelected, returning its boolean boxed for the aspect.
 */
package com.veldafen.prirorex.evidence.base;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class OptionsItemSelectedInvoker extends AroundClosure {
  public OptionsItemSelectedInvoker(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The state array is read by position as the activity, the menu item and the join point.
    return Conversions.booleanObject(BaseEvidenceActivity.handleOptionsItemSelected((BaseEvidenceActivity) state[0], (android.view.MenuItem) state[1], (JoinPoint) state[2]));
  }
}
