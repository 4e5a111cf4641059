/*
 * Clickable span placed in the category screen's tip text. A tap builds a join point, wraps the
 * span, the widget and the join point in a ViewClickTask and hands it to
 * LogAndDebounceAspect.aroundOnClick. handleReadGuide asks the owning fragment's presenter to
 * fetch the "read_guide" config.
 */
package com.veldafen.prirorex.evidence.downloadrecord;

import android.support.annotation.NonNull;
import android.text.style.ClickableSpan;
import android.view.View;

import app.aop.LogAndDebounceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class FileCategoryGuideSpan extends ClickableSpan {
    private static JoinPoint.StaticPart onClickStaticPart = null;
    /**
     * Owning fragment, kept so that handleReadGuide can reach its presenter field.
     */
    final FileCategoryFragment fragment;

    static {
        initJoinPoints();
    }

    FileCategoryGuideSpan(FileCategoryFragment fragment) {
        this.fragment = fragment;
    }

    // Builds the static join point handed to the click aspect for onClick
    private static void initJoinPoints() {
        Factory factory = new Factory("FileCategoryFragment.java", FileCategoryGuideSpan.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.fragment.FileCategoryFragment$1", "android.view.View",
                        "widget", "", "void"), 62);
    }

    // Runs handleReadGuide through the click aspect
    @Override
    public void onClick(@NonNull View widget) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, widget);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            // Index 0 is this span, 1 the tapped widget and 2 the join point.
            Object[] state = {this, widget, joinPoint};
            aspect.aroundOnClick(new ViewClickTask(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Checked and unchecked throwables alike leave unchanged.
            throw rethrow(throwable);
        }
    }

    static final void handleReadGuide(FileCategoryGuideSpan span, View widget, JoinPoint joinPoint) {
        // Reaches the presenter through the fragment, so the fragment's presenter must already be
        // set when the tip is tapped.
        span.fragment.presenter.fetchConfig("read_guide");
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
