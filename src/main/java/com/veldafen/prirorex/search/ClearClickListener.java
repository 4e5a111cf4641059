/*
 * Clear-button listener for SearchEvidenceActivity, routed through LogAndDebounceAspect. onClick
 * wraps itself, the view and a new join point in a ClearClickClosure. If the aspect proceeds,
 * clearKeyword empties the search box.
 */
package com.veldafen.prirorex.search;

import android.view.View;

import app.aop.LogAndDebounceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ClearClickListener implements View.OnClickListener {
    final SearchEvidenceActivity activity;

    ClearClickListener(SearchEvidenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint point = Factory.makeJP(joinPoint, this, this, v);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] state = {this, v, point};
            aspect.aroundClick(new ClearClickClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void clearKeyword(ClearClickListener listener, View v, JoinPoint joinPoint) {
        // Emptying the box fires the activity's TextWatcher, which shows the label list again and
        // hides the empty view.
        listener.activity.searchEditText.setText("");
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SearchEvidenceActivity.java", ClearClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.search.SearchEvidenceActivity$2", "android.view.View", "view", "", "void"), 135);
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
