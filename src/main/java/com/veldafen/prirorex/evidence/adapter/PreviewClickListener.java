/*
 * Handles taps on a web task row's preview view by passing each click through
 * LogAndDebounceAspect's around advice before the click logic runs. Depending on the task's status
 * string, the logic either posts a WebTaskAddEvent on the adapter's event bus, or marks the task
 * as previewed, refreshes the adapter and opens PreviewActivity for it.
 */
package com.veldafen.prirorex.evidence.adapter;

import android.view.View;

import com.veldafen.components.bus.event.WebTaskAddEvent;
import com.veldafen.prirorex.data.WebTaskInfo;
import com.veldafen.prirorex.evidence.PreviewActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import app.aop.LogAndDebounceAspect;

class PreviewClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;
    final WebTaskAdapter adapter;
    final WebTaskInfo info;

    static {
        initStaticParts();
    }

    PreviewClickListener(WebTaskAdapter adapter, WebTaskInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    // describes the onClick execution join point handed to the aspect
    private static void initStaticParts() {
        Factory factory = new Factory("WebTaskAdapter.java", PreviewClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.adapter.WebTaskAdapter$1", "android.view.View", "v", "",
                "void"), 63);
    }

    // the click is routed through the aspect's around advice, which runs handlePreviewClick
    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            aspect.aroundClick(new WebTaskAdapterClickInvoker(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // sneakyThrow never returns; its RuntimeException return type only lets this line use
            // throw, so checked throwables from the advice pass out unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Status "4" posts the task as a WebTaskAddEvent instead of opening a preview. Otherwise
     * preview is set to 1 before the refresh, and since WebTaskAdapter selects the preview view
     * only for value 2, the row redraws unselected.
     */
    static final void handlePreviewClick(PreviewClickListener listener, View v, JoinPoint joinPoint){
        if(listener.info.getStatus().equals("4")){
            listener.adapter.eventBus.post(new WebTaskAddEvent(listener.info));
        }else {
            listener.info.setPreview(1);
            listener.adapter.notifyDataSetChanged();
            PreviewActivity.startFromWebTask(v.getContext(), listener.info);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
