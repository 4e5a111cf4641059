/*
 * Delete-icon click listener for one grid item that routes each click through
 * LogAndDebounceAspect's around advice. dispatchClick, called through DeleteClickClosure, hands
 * the captured item to the adapter's delete callback.
 */
package com.veldafen.ui.gridimage.adapter;

import android.view.View;

import app.aop.LogAndDebounceAspect;

import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class DeleteClickListener implements View.OnClickListener {

  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  final GridImageAdapter adapter;
  /**
   * The item bound when this listener was made; convert creates a new listener on each bind, so it
   * matches the cell's current data.
   */
  final LocalEvidenceInfo info;

  static {
    ajc$preClinit();
  }

  DeleteClickListener(GridImageAdapter adapter,LocalEvidenceInfo info) {
    this.adapter = adapter;
    this.info = info;
  }

  private static void ajc$preClinit() {
    Factory factory = new Factory("GridImageAdapter.java", DeleteClickListener.class);
    ajc$tjp_0 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onClick", "com.veldafen.ui.gridimage.adapter.GridImageAdapter$1", "android.view.View", "v", "",
            "void"), 69);
  }


  @Override
  public void onClick(View view) {
    try {
      JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
      LogAndDebounceAspect aspectOf = LogAndDebounceAspect.getInstance();
      Object[] state = {this, view, joinPoint};
      aspectOf.aroundOnClick(new DeleteClickClosure(state).linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      throw sneakyThrow(throwable);
    }
  }

  static final void dispatchClick(DeleteClickListener clickListener, View view, JoinPoint joinPoint){
    // Looked up at click time, so a listener set after binding still receives the event. With none
    // set the click does nothing, and the item is not removed here.
    GridImageAdapter.OnDeleteListener deleteListener = clickListener.adapter.deleteListener;
    if (deleteListener!= null){
      deleteListener.onDelete(clickListener.info);
    }
  }

  // rethrows whatever the advice throws without wrapping it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
