package com.veldafen.prirorex.base;

import android.view.View;

import i.b.b.c_2;

/**
 * Navigation icon listener. Each click passes through the aspect, and BackClickInvoker then calls
 * handleBackClick.
 */
class BackClickListener implements View.OnClickListener {

    private static c_2.b_2 clickPointcut;
    final BaseActivity activity;

    static {
        initPointcut();
    }

    BackClickListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    private static void initPointcut() {
        i.b.c.c.e_2 factory = new i.b.c.c.e_2("BaseActivity.java", BackClickListener.class);
        clickPointcut = factory.b("method-execution", factory.b("1", "onClick", "com.veldafen.prirorex.base.BaseActivity$1", "android.view.View", "v", "", "void"), 96);
    }

    /**
     * Finishes only when the activity's finishOnBack allows it, the same as the back key.
     */
    static final void handleBackClick(final BackClickListener backClickListener, final View paramView, c_2 paramJoinPoint) {
        backClickListener.activity.finishIfAllowed();
    }

    @Override
    public void onClick(View view) {
        try {
            c_2 joinPoint = i.b.c.c.e_2.a(clickPointcut, this, this, view);
            c.e.a.a.b_2 aspect = c.e.a.a.b_2.b();
            // The order listener, view, join point must match the indices BackClickInvoker reads.
            Object[] state = {this, view, joinPoint};
            aspect.a(new BackClickInvoker(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable from the aspect without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
