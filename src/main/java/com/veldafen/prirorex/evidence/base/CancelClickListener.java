/*
 * Handles the toolbar cancel label shown during selection mode. Each click is wrapped as a join
 * point and passed to LogAndDebounceAspect.aroundViewClick, which resumes through
 * CancelClickInvoker into onCancelClicked and ends the activity's selection mode.
 */
package com.veldafen.prirorex.evidence.base;

import android.view.View;

import app.aop.LogAndDebounceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CancelClickListener implements View.OnClickListener {
  /**
   * Built once in the static initializer and reused for the join point of every click.
   */
  private static JoinPoint.StaticPart onClickPart = null;
  final BaseEvidenceActivity activity;

  static {
    initStaticParts();
  }

  CancelClickListener(BaseEvidenceActivity activity) {
    this.activity = activity;
  }

  /**
   * Describes the onClick execution for the aspect; the static initializer runs it before any
   * click can arrive.
   */
  private static void initStaticParts() {
    Factory factory = new Factory("BaseEvidenceActivity.java", CancelClickListener.class);
    onClickPart = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.base.BaseEvidenceActivity$4", "android.view.View", "v",
            "", "void"), 247);
  }

  // 由切面包裹执行 onCancelClicked
  @Override
  public void onClick(View view) {
    try {
      JoinPoint joinPoint = Factory.makeJP(onClickPart, this, this, view);
      LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
      Object[] state = {this, view, joinPoint};
      // Whether onCancelClicked actually runs is decided by the aspect, not by this method.
      aspect.aroundViewClick(new CancelClickInvoker(state).linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  static final void onCancelClicked(CancelClickListener listener, View view, JoinPoint joinPoint) {
    // Ends selection mode on the activity that created this listener in enterSelectMode.
    listener.activity.exitSelectMode();
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
