/*
 * Click listener for the dialog's negative button that routes each click through
 * LogAndDebounceAspect's around advice. The work lives in notifyListenerAndDismiss, which
 * NegativeClickClosure calls when the advice runs the closure.
 */
package com.veldafen.ui.dialog;

import android.view.View;

import app.aop.LogAndDebounceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PromptNegativeClickListener implements View.OnClickListener{

    /**
     * Built once when the class loads and reused for every click's join point.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final PromptDialog dialog;

    static {
        ajc$preClinit();
    }

    PromptNegativeClickListener(PromptDialog dialog) {
       this.dialog = dialog;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("PromptDialog.java", PromptNegativeClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.veldafen.ui.dialog.PromptDialog$2", "android.view.View", "v", "", "void"), 61);
    }


    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            LogAndDebounceAspect aspectOf = LogAndDebounceAspect.getInstance();
            Object[] state = {this, view, joinPoint};
            aspectOf.aroundOnClick(new NegativeClickClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void notifyListenerAndDismiss(PromptNegativeClickListener listener, View view, JoinPoint joinPoint){
        // Reads the callback at click time, so setNegativeListener after show still applies; null
        // skips straight to dismiss.
        if (listener.dialog.negativeListener!= null){
            listener.dialog.negativeListener.onNegative();
        }
        // Dismisses after the callback returns, even when no callback is set; an exception from
        // the callback skips the dismiss.
        listener.dialog.dismiss();
    }

    // rethrows whatever the advice throws without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
