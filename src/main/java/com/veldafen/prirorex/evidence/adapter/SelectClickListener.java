/*
 * Handles taps on a file row's select button by passing each click through LogAndDebounceAspect's
 * around advice, which then runs handleSelectClick. The handler flips the row's FileInfo
 * selection, refreshes the whole FileAdapter and posts a FileInfoEvent carrying that FileInfo on
 * the adapter's injected event bus.
 */
package com.veldafen.prirorex.evidence.adapter;

import android.view.View;

import com.veldafen.components.bus.event.FileInfoEvent;
import com.veldafen.prirorex.data.FileInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import app.aop.LogAndDebounceAspect;

class SelectClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;
    final FileAdapter adapter;
    final FileInfo info;

    static {
        // Runs once when the class loads, so the static part exists before the first onClick
        // builds a join point from it.
        initStaticParts();
    }

    SelectClickListener(FileAdapter adapter, FileInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    // describes the onClick execution join point handed to the aspect
    private static void initStaticParts() {
        Factory factory = new Factory("FileAdapter.java", SelectClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.adapter.FileAdapter$1", "android.view.View", "v", "",
                "void"), 63);
    }

    // the click is routed through the aspect's around advice, which runs handleSelectClick
    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            aspect.aroundClick(new FileAdapterClickInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // sneakyThrow never returns; its return type only lets this line use throw, so checked
            // throwables leave onClick unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Reads eventBus from the adapter, so injection must have happened; the event carries the same
     * object whose flag was just flipped.
     */
    static final void handleSelectClick(SelectClickListener listener, View v, JoinPoint joinPoint){
        FileInfo info = listener.info;
        info.setSelect(!info.isSelect());
        listener.adapter.notifyDataSetChanged();
        listener.adapter.eventBus.post(new FileInfoEvent(listener.info));
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
