/*
 * Handles taps on the read-more row through an AspectJ around-advice. onClick builds a join point
 * and hands LogAndDebounceAspect a closure. The real work, logging and calling the result view's
 * onReadMore, runs in onReadMoreClicked only when the advice runs that closure. The static join
 * point description is built once, when the class loads.
 */
package com.veldafen.prirorex.search.view;

import android.view.View;

import app.aop.LogAndDebounceAspect;
import me.ralledor.fury.utils.LogUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ReadMoreClickListener implements View.OnClickListener {

    static {
        // Runs when the class loads, before any instance exists, so staticPart is set before the
        // first onClick.
        initPointcut();
    }

    private static JoinPoint.StaticPart staticPart;
    final SearchResultView resultView;

    ReadMoreClickListener(SearchResultView resultView) {
        this.resultView = resultView;
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, v);
            LogAndDebounceAspect.getInstance().aroundOnClick(new ReadMoreClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow itself throws, so this throw statement never completes; it only lets onClick
            // avoid declaring Throwable.
            throw rethrow(throwable);
        }
    }

    static final void onReadMoreClicked(ReadMoreClickListener listener, View v, JoinPoint joinPoint) {
        LogUtils.log("message", "click read more");
        // Reads the listener at click time, so a listener set after construction still receives
        // the tap; with none set the click is only logged.
        if ( listener.resultView.resultClickListener != null )
            listener.resultView.resultClickListener.onReadMore();
    }

    // static join point describing the woven onClick execution
    private static void initPointcut() {
        Factory factory = new Factory("SearchResultView.java", ReadMoreClickListener.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.search.view.SearchResultView$1", "android.view.View", "view", "", "void"), 71);
    }

    // passes any throwable from the advice on unchanged, checked or not
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
