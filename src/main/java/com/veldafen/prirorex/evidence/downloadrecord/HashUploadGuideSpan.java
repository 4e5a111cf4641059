/*
 * Clickable span in the file hash upload screen's tip text. A tap is packed with a join point into
 * a HashUploadGuideAction and passed to LogAndDebounceAspect.aroundOnClick. Running that action
 * ends in handleReadGuide, which calls prepareFile("read_guide") on the owning fragment's
 * presenter.
 */
package com.veldafen.prirorex.evidence.downloadrecord;

import android.support.annotation.NonNull;
import android.text.style.ClickableSpan;
import android.view.View;

import app.aop.LogAndDebounceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class HashUploadGuideSpan extends ClickableSpan {
    private static JoinPoint.StaticPart onClickStaticPart = null;
    /**
     * Owning fragment, held so handleReadGuide can reach its presenter field.
     */
    final HashFileUploadFragment fragment;

    static {
        initJoinPoints();
    }

    HashUploadGuideSpan(HashFileUploadFragment fragment) {
        this.fragment = fragment;
    }

    // Builds the static join point handed to the click aspect for onClick
    private static void initJoinPoints() {
        Factory factory = new Factory("HashFileUploadFragment.java", HashUploadGuideSpan.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.fragment.HashFileUploadFragment$1", "android.view.View",
                        "widget", "", "void"), 86);
    }

    // Runs handleReadGuide through the click aspect
    @Override
    public void onClick(@NonNull View widget) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, widget);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            // HashUploadGuideAction reads index 0 as this span, 1 as the widget and 2 as the join
            // point, so the order is fixed.
            Object[] state = {this, widget, joinPoint};
            aspect.aroundOnClick(new HashUploadGuideAction(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Checked and unchecked throwables leave unchanged.
            throw rethrow(throwable);
        }
    }

    static final void handleReadGuide(HashUploadGuideSpan span, View widget, JoinPoint joinPoint) {
        // Goes through the fragment, so its presenter must already be set when the tip is tapped.
        span.fragment.presenter.prepareFile("read_guide");
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
