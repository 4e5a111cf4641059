/*
 * Click listener for the dialog's check view that routes each click through LogAndDebounceAspect's
 * around advice. The toggle itself lives in toggleCheck, which CheckClickClosure calls when the
 * advice runs the closure.
 */
package com.veldafen.ui.dialog;

import android.view.View;

import app.aop.LogAndDebounceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PromptCheckClickListener implements View.OnClickListener{

    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final PromptDialog dialog;

    static {
        ajc$preClinit();
    }

    PromptCheckClickListener(PromptDialog dialog) {
       this.dialog = dialog;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("PromptDialog.java", PromptCheckClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.veldafen.ui.dialog.PromptDialog$1", "android.view.View", "v", "", "void"), 54);
    }


    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            LogAndDebounceAspect aspectOf = LogAndDebounceAspect.getInstance();
            Object[] state = {this, view, joinPoint};
            // Packs listener, view and join point into the closure's state; the toggle happens
            // only if the advice runs the closure.
            aspectOf.aroundOnClick(new CheckClickClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void toggleCheck(PromptCheckClickListener listener, View view, JoinPoint joinPoint){
        // Flips the selected state that PromptDialog.isChecked reports, e.g. unselected becomes
        // selected on the first click.
        boolean checked = !listener.dialog.checkView.isSelected();
        listener.dialog.checkView.setSelected(checked);
    }

    // rethrows whatever the advice throws without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so the cast lets a checked
        // Throwable leave onClick, which can't declare it.
        throw (T) thrown;
    }
}
