/*
 * Clickable span for the user-agreement link in the splash dialog text. onClick wraps each click
 * in a join point and passes it, with the span and the view, to the click aspect through
 * AgreementClickAdvice. handleAgreementClick then shows a double-click toast or asks the
 * activity's presenter for the h5_agreement module config.
 */
package com.veldafen.prirorex.login;

import android.text.style.ClickableSpan;
import android.view.View;

import app.aop.LogAndDebounceAspect;
import app.media.util.ClickThrottle;

import com.veldafen.prirorex.yeahip.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AgreementLinkSpan extends ClickableSpan {
    private static JoinPoint.StaticPart onClickStaticPart = null;

    final SplashActivity activity;

    static {
        initJoinPoints();
    }

    AgreementLinkSpan(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SplashActivity.java", AgreementLinkSpan.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.login.SplashActivity$1", "android.view.View",
                        "widget", "", "void"), 177);
    }

    // Clicks are routed through the click aspect, which then invokes handleAgreementClick.
    @Override
    public void onClick(View widget) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, widget);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] state = {this, widget, joinPoint};
            aspect.aroundOnClick(new AgreementClickAdvice(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void handleAgreementClick(AgreementLinkSpan span, View widget, JoinPoint joinPoint) {
        // When ClickThrottle reports the clicked view's id as repeated, only a toast shows and no
        // config is requested.
        if (ClickThrottle.isRepeatedKey(widget.getId())) {
            span.activity.showToast(R.string.double_click);
            return;
        }
        span.activity.presenter.loadModuleConfig("h5_agreement");
    }

    /**
     * Java infers T as RuntimeException at the call site, so any throwable, checked or not, is
     * rethrown as it is.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
