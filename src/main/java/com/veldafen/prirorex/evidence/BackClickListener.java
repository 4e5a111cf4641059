/*
 * Click listener for the local-evidence search screen's back button. onClick does not act on the
 * click itself: it builds an AspectJ join point and passes a closure to LogAndDebounceAspect's
 * around advice, which decides whether the closure runs. onBackClick takes the same listener, view
 * and join point that onClick packs into args, and finishes the owning activity.
 */
package com.veldafen.prirorex.evidence;

import android.view.View;

import app.aop.LogAndDebounceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class BackClickListener implements View.OnClickListener {

    final SearchLocalEvidenceActivity activity;

    BackClickListener(SearchLocalEvidenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            aspect.aroundOnClick(new SearchLocalEvidenceBackClickInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final void onBackClick(BackClickListener listener, View v, JoinPoint joinPoint) {
        listener.activity.finish();
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("SearchLocalEvidenceActivity.java", BackClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.SearchLocalEvidenceActivity$1", "android.view.View", "view", "", "void"), 79);
    }


    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        // Static initializers run in textual order, so the null assignment to clickJoinPoint runs
        // before this block fills it in. If this block came first, that assignment would reset the
        // field.
        initJoinPoint();
    }

    /**
     * The unchecked cast lets any Throwable, checked or not, leave onClick unchanged without a
     * throws clause. The RuntimeException return type exists only so the caller can write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
