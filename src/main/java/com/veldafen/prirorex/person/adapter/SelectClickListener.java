/*
 * Handles taps on a payment row's select icon by passing the click through a logging and debounce
 * aspect, which decides whether toggleSelection runs. toggleSelection clears every item's
 * selection and then flips the tapped one. Because the loop has just cleared it, the tapped method
 * always ends selected.
 */
package com.veldafen.prirorex.person.adapter;

import android.view.View;

import app.aop.LogAndDebounceAspect;

import com.veldafen.prirorex.data.PayMethod;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SelectClickListener implements View.OnClickListener {

    final PayPackageAdapter adapter;

    final PayMethod method;

    SelectClickListener(PayPackageAdapter adapter, PayMethod method) {
        this.adapter = adapter;
        this.method = method;
    }

    @Override
    public void onClick(View v) {
        try {
            // The join point records this listener as the target and the view as the argument,
            // built from the static part set up when the class loads.
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] state = {this, v, joinPoint};
            // 点击由切面处理，切面放行后执行 toggleSelection
            aspect.aroundClick(new ClickClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable t) {
            // rethrow lets a checked throwable leave onClick unchanged, because its generic cast
            // is unchecked and erased.
            throw rethrow(t);
        }
    }

    static final void toggleSelection(SelectClickListener listener, View v, JoinPoint jp) {
        for (PayMethod item : listener.adapter.getData()) {
            if (item.isSelect()) {
                item.setSelect(false);
            }
        }
        // If this method is in the adapter's data, the loop has already cleared it, so the flip
        // selects it; tapping the row that is already selected keeps it selected.
        listener.method.setSelect(!listener.method.isSelect());
        listener.adapter.notifyDataSetChanged();
    }

    private static JoinPoint.StaticPart clickJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("PayPackageAdapter.java", SelectClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.person.adapter.PayPackageAdapter$1", "android.view.View", "v", "", "void"), 40);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
