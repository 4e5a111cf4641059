/*
 * Resumes video playback in PreviewActivity when its play button is clicked. onClick wraps the
 * click in a join point and hands it, through PreviewPlayButtonClickInvoker, to the around advice
 * of LogAndDebounceAspect, which reaches onClickBody and so doOnClick. doOnClick works directly on
 * the activity's player views, handler and progress runnable, so playVideo must have built them
 * before this listener is attached.
 */
package com.veldafen.prirorex.evidence;

import android.view.View;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import app.aop.LogAndDebounceAspect;

class PlayButtonClickListener implements View.OnClickListener {

    final PreviewActivity activity;

    PlayButtonClickListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // 经由防抖切面执行，原来的处理在 doOnClick，由 PreviewPlayButtonClickInvoker 调用
        try {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
            // The invoker carries this listener, the view and the join point so that onClickBody
            // can run later with the same arguments.
            LogAndDebounceAspect.aspectOf().aroundOnClick(new PreviewPlayButtonClickInvoker(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Any throwable from the aspect, checked or not, leaves onClick unchanged.
            throw sneakyThrow(thrown);
        }
    }

    private void doOnClick(View view) {
        //继续播放，显示控制条并隐藏播放按钮
        activity.seekBar.setVisibility(View.VISIBLE);
        activity.controlLayout.setVisibility(View.VISIBLE);
        activity.playButton.setVisibility(View.GONE);
        activity.videoView.start();
        // Restarts the self-reposting progress refresh that each pause path removed from the
        // handler.
        activity.handler.post(activity.progressUpdater);
    }

    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("PlayButtonClickListener.java", PlayButtonClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.evidence.PlayButtonClickListener", "android.view.View", "view", "", "void"), 15);
    }

    /** Click body that PreviewPlayButtonClickInvoker runs for the aspect. */
    static final void onClickBody(PlayButtonClickListener listener, View view, JoinPoint joinPoint) {
        listener.doOnClick(view);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
