/*
 * Back-button listener for SearchEvidenceActivity whose click is routed through
 * LogAndDebounceAspect. onClick packs itself, the view and a fresh join point into a
 * BackClickClosure, and the aspect decides whether to run it. If it does, finishActivity closes
 * the activity. The join point's static part is built once, in the static initializer.
 */
package com.veldafen.prirorex.search;

import android.view.View;

import app.aop.LogAndDebounceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class BackClickListener implements View.OnClickListener {
    final SearchEvidenceActivity activity;

    BackClickListener(SearchEvidenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint point = Factory.makeJP(joinPoint, this, this, v);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] state = {this, v, point};
            aspect.aroundClick(new BackClickClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // aroundClick may throw any Throwable, and it is rethrown unchanged instead of
            // wrapped.
            throw sneakyThrow(throwable);
        }
    }

    static final void finishActivity(BackClickListener listener, View v, JoinPoint joinPoint) {
        listener.activity.finish();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SearchEvidenceActivity.java", BackClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.search.SearchEvidenceActivity$1", "android.view.View", "view", "", "void"), 129);
    }

    // 抛出受检异常而无需声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        initJoinPoints();
    }

    /**
     * This must stay without an initializer: one would run after the static block above and
     * overwrite what initJoinPoints set.
     */
    private static JoinPoint.StaticPart joinPoint;

}
