package com.veldafen.prirorex.evidence.base;

import i.b.b.JoinPoint;
import i.b.c.b.AroundClosure;
import i.b.c.b.Conversions;

public class OptionsItemSelectedInvoker extends AroundClosure {
  public OptionsItemSelectedInvoker(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    // Boxes the handler's boolean so the aspect can return it as an Object. onOptionsItemSelected
    // unboxes it again.
    return Conversions.booleanObject(BaseEvidenceActivity.handleOptionsItemSelected((BaseEvidenceActivity) state[0], (android.view.MenuItem) state[1], (JoinPoint) state[2]));
  }
}
