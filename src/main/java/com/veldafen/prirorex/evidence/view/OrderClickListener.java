/*
 * Dismisses the owning FileListOrderPopup when its dimmed area is clicked, routing each click
 * through the around advice of LogAndDebounceAspect. A static join point descriptor is built once
 * at class load. Each onClick makes a join point for this listener and view, packs the listener,
 * view and join point into a ClickAdviceTask, and hands it to aroundOnClick. When the advice runs
 * the closure, handleClick dismisses the popup.
 */
package com.veldafen.prirorex.evidence.view;

import android.view.View;

import app.aop.LogAndDebounceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class OrderClickListener implements View.OnClickListener {
    /**
     * Set by the static initializer before any click and shared by all instances.
     */
    private static JoinPoint.StaticPart factory = null;

    static {
        initFactory();
    }

    final FileListOrderPopup owner;

    private static void initFactory() {
        Factory joinPointFactory = new Factory("FileListOrderPopup.java", OrderClickListener.class);
        factory = joinPointFactory.makeSJP("method-execution",
            joinPointFactory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.view.FileListOrderPopup$1", "android.view.View", "view", "", "void"), 58);
    }

    OrderClickListener(FileListOrderPopup owner) {
        this.owner = owner;
    }

    /**
     * Passes the click through the aspect's around advice, which runs the actual handling.
     */
    @Override
    public void onClick(final View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(factory, this, this, view);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] args = {this, view, joinPoint};
            aspect.aroundOnClick(new ClickAdviceTask(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static void handleClick(OrderClickListener orderClickListener, View view, JoinPoint jp) {
        orderClickListener.owner.dismiss();
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // An unchecked cast: with T inferred as an unchecked type at the call site, checked
        // throwables from the advice leave onClick without being declared.
        throw (T) thrown;
    }
}
