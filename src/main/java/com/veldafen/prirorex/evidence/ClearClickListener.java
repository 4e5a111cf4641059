/*
 * Click listener for the search screen's clear button. A click goes the same way as the back
 * button's: onClick wraps it in a join point and a closure for LogAndDebounceAspect's around
 * advice. onClearClick receives the packed listener, view and join point and empties the
 * activity's search field.
 */
package com.veldafen.prirorex.evidence;

import android.view.View;

import app.aop.LogAndDebounceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ClearClickListener implements View.OnClickListener {

    final SearchLocalEvidenceActivity activity;

    ClearClickListener(SearchLocalEvidenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            aspect.aroundOnClick(new SearchLocalEvidenceClearClickInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final void onClearClick(ClearClickListener listener, View v, JoinPoint joinPoint) {
        // This call only empties the text. The fragment's filter changes only from the search
        // editor action in the activity, so the list keeps showing its last result.
        listener.activity.searchInput.setText("");
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("SearchLocalEvidenceActivity.java", ClearClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.SearchLocalEvidenceActivity$2", "android.view.View", "view", "", "void"), 85);
    }


    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        // Runs after the null initializer of clickJoinPoint above, because static initializers
        // follow textual order, so the static part built here is kept.
        initJoinPoint();
    }

    /**
     * The generic cast lets a checked Throwable pass through onClick as is, without being declared
     * or wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
