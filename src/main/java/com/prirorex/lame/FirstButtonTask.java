/*
 * Wraps a three-element state array as an AspectJ around closure whose run ignores its argument,
 * calls RecordToggleListener.toggleRecording with the stored listener, view and join point, and
 * returns null.
 */
package com.prirorex.lame;

import android.view.View;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FirstButtonTask extends AroundClosure {
  public FirstButtonTask(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] paramState) {
    Object[] state = this.state;
    RecordToggleListener.toggleRecording(
        (RecordToggleListener) state[0],
        (View) state[1], (JoinPoint) state[2]);

    return null;
  }
}
