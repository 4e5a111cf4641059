/*
 * Clickable span for WebTaskExtractActivity's tip text whose clicks pass through
 * LogAndDebounceAspect.aroundClick. onClick builds a join point from the static part prepared once
 * in the class initializer. It packs span, view and join point into a ReadGuideClickHandler and
 * hands that to the aspect. If the aspect proceeds, the body asks the owner's presenter to fetch
 * the "read_guide" task.
 */
package com.veldafen.prirorex.evidence;

import android.support.annotation.NonNull;
import android.text.style.ClickableSpan;
import android.view.View;

import app.aop.LogAndDebounceAspect;

import com.veldafen.prirorex.evidence.contract.WebTaskContract.WebTaskPresenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ReadGuideSpan extends ClickableSpan {
    /**
     * Set by the static block before any instance exists, then reused for every click.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;
    /**
     * The activity whose presenter field the click body reads.
     */
    final WebTaskExtractActivity owner;

    static {
        preClinit();
    }

    ReadGuideSpan(WebTaskExtractActivity owner) {
        this.owner = owner;
    }

    // 为onClick的切面织入准备连接点
    private static void preClinit() {
        Factory factory = new Factory("WebTaskExtractActivity.java", ReadGuideSpan.class);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.WebTaskExtractActivity$2",
                        "android.view.View", "widget", "", "void"), 90);
    }

    @Override public void onClick(@NonNull View widget) {
        // 点击交由切面处理
        try {
            JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, widget);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            // The slot order must match the casts in ReadGuideClickHandler.run.
            Object[] args = {this, widget, joinPoint};
            aspect.aroundClick(new ReadGuideClickHandler(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Anything thrown by the aspect or the body leaves unchanged and unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The owner's presenter must already be set when a click arrives, since it is cast and called
     * with no null check.
     */
    static final void _onClick_aroundBody0(ReadGuideSpan span, View widget, JoinPoint joinPoint) {
        ((WebTaskPresenter) span.owner.presenter).fetchTask("read_guide");
    }

    // 不声明受检异常地重新抛出
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because the cast is erased, the original throwable propagates as is.
        throw (T) thrown;
    }
}
