/*
 * Handles clicks on the toolbar navigation icon by routing each one through
 * LogAndDebounceAspect.aroundOnClick instead of acting directly. onClick packs itself, the view
 * and a fresh join point into a BackClickInvoker. When that closure runs, it calls
 * handleBackClick, which asks the owning activity to finish if allowed.
 */
package com.veldafen.prirorex.base;

import android.view.View;

import org.aspectj.lang.JoinPoint;

class BackClickListener implements View.OnClickListener {

    private static JoinPoint.StaticPart clickPointcut;
    final BaseActivity activity;

    static {
        initPointcut();
    }

    BackClickListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    private static void initPointcut() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("BaseActivity.java", BackClickListener.class);
        // Built once when the class loads. Every onClick reuses this static part to make its join
        // point, which describes an onClick(View) execution on the activity's nested listener.
        clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.base.BaseActivity$1", "android.view.View", "v", "", "void"), 96);
    }

    static final void handleBackClick(final BackClickListener backClickListener, final View paramView, JoinPoint paramJoinPoint) {
        // The view and join point are ignored, so any navigation click ends in finishIfAllowed and
        // is blocked while the loading view is showing.
        backClickListener.activity.finishIfAllowed();
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(clickPointcut, this, this, view);
            app.aop.LogAndDebounceAspect aspect = app.aop.LogAndDebounceAspect.aspectOf();
            Object[] state = {this, view, joinPoint};
            aspect.aroundOnClick(new BackClickInvoker(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable from the aspect without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
