/*
 * Handles clicks on the date popup's dim background. Each click gets a JoinPoint and an
 * AlphaClickClosure, which go to LogAndDebounceAspect.aroundOnClick. The real work, dismissing the
 * popup, is in onAlphaClicked and happens only if the aspect proceeds with the closure.
 */
package com.veldafen.prirorex.home.view;

import android.view.View;

import app.aop.LogAndDebounceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 点击事件包装类 by aspectj
 *
 */
class AlphaClickListener implements View.OnClickListener {
    /**
     * Package-visible so that the static onAlphaClicked can reach the popup through the listener
     * instance.
     */
    final EvidenceDatePopup popup;

    AlphaClickListener(EvidenceDatePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        try {
            // 点击经由切面处理后再执行 onAlphaClicked
            JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            aspect.aroundOnClick(new AlphaClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows whatever the aspect throws as-is, checked throwables included, without
            // wrapping it or declaring it on onClick.
            throw sneakyThrow(throwable);
        }
    }

    final static void onAlphaClicked(AlphaClickListener listener, View v, JoinPoint joinPoint) {
        // EvidenceDatePopup.dismiss does nothing if the popup is already hidden, so extra clicks
        // are harmless.
        listener.popup.dismiss();
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Built once in the static block and shared by the JoinPoint of every click.
     */
    private static JoinPoint.StaticPart clickStaticPart;

    static {
        Factory factory = new Factory("EvidenceDatePopup.java", AlphaClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                "onClick",
                "com.veldafen.prirorex.home.view.EvidenceDatePopup$3",
                "android.view.View",
                "view",
                "",
                "void"), 98);
    }
}
