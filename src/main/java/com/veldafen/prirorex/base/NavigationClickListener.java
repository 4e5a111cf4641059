/*
 * Listener for BaseToolbarFragment's toolbar navigation icon, which passes each click to
 * LogAndDebounceAspect's around advice in a ViewClickInvoker closure, as the fragment does for its
 * back text. handleNavigationClick calls the fragment's onBack only while its interactionEnabled
 * flag is true.
 */
package com.veldafen.prirorex.base;

import android.view.View;

import app.aop.LogAndDebounceAspect;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class NavigationClickListener implements View.OnClickListener {
    /**
     * Built once in the static initializer and shared by every listener instance.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    /**
     * The fragment whose interactionEnabled flag and onBack the handler uses.
     */
    final BaseToolbarFragment fragment;

    static {
        initStaticParts();
    }

    NavigationClickListener(BaseToolbarFragment sampleFragment) {
        fragment = sampleFragment;
    }

    private static void initStaticParts() {
        Factory factory = new Factory("BaseFragment.java", NavigationClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.base.BaseFragment$1", "android.view.View", "v", "", "void"), 106);
    }

    @Override
    public void onClick(View view) {
        try {
            LogAndDebounceAspect.aspectOf().aroundOnClick(new ViewClickInvoker(new Object[]{this, view, Factory.makeJP(onClickStaticPart, this, this, view)}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Whatever the advice throws leaves onClick unchanged.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Unlike handleBackClick there is no view id check, so any click routed here counts as back.
     */
    static final void handleNavigationClick(NavigationClickListener listener, View view, JoinPoint joinPoint) {
        if (listener.fragment.interactionEnabled) {
            listener.fragment.onBack();
        }
    }

    // Rethrows whatever the around advice throws without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
