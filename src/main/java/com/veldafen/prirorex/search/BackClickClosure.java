/*
 * Lets LogAndDebounceAspect's around advice run the back-click body: run unpacks [listener, view,
 * join point], calls finishActivity and returns null.
 */
package com.veldafen.prirorex.search;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BackClickClosure extends AroundClosure {

  public BackClickClosure(Object[] state) {
    super(state);
  }

  @Override public Object run(Object[] args) {
    BackClickListener.finishActivity((BackClickListener) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
    return null;
  }
}
