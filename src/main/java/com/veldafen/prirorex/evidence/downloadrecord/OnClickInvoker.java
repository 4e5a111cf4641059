package com.veldafen.prirorex.evidence.downloadrecord;

import android.view.View;

import i.b.b.c_2;
import i.b.c.b.a_2;

public class OnClickInvoker extends a_2
{

  public OnClickInvoker(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    LocalEvidenceFragment.dispatchClick(((LocalEvidenceFragment) state[0]), ((View) state[1]), ((c_2) state[2]));
    return null;
  }
}
