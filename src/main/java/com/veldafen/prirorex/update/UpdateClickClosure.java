/*
 * Around-advice closure for UpdateActivity clicks: run ignores its argument, unpacks the activity,
 * view and join point stored in onClick, calls UpdateActivity.handleClick and returns null.
 */
package com.veldafen.prirorex.update;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UpdateClickClosure extends AroundClosure {
  /**
   * Constructor
   *
   * @param state    State
   */
  public UpdateClickClosure(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] paramArrayOfObject) {
    Object[] state = this.state;
    UpdateActivity.handleClick((UpdateActivity) state[0], (View) state[1], (JoinPoint) state[2]);
    return null;
  }
}
