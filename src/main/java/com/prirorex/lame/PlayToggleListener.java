/*
 * Switches the second button's label between start and stop playback. Each click builds an AspectJ
 * join point and hands a SecondButtonTask closure to LogAndDebounceAspect's around advice, which
 * runs togglePlayback. The playing flag lives only in this listener and is not shared with the
 * activity.
 */
package com.prirorex.lame;

import android.view.View;
import android.widget.Button;
import app.aop.LogAndDebounceAspect;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PlayToggleListener implements View.OnClickListener {

    /**
     * Built once in the static initializer and reused for the join point of every click.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    final MainActivity mainActivity;
    final Button button;
    /**
     * Starts false, so the first click that reaches togglePlayback sets the label to the stop
     * text.
     */
    private boolean playing;

    static {
        initStaticParts();
    }

    PlayToggleListener(MainActivity mainActivity, Button button) {
        this.mainActivity = mainActivity;
        this.button = button;
    }

    private static void initStaticParts() {
        Factory factory = new Factory("MainActivity.java", PlayToggleListener.class);
        // Describes onClick as a method-execution join point for the aspect; the strings and
        // number are passed as they stand.
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.prirorex.lame.MainActivity$2", "android.view.View", "arg0", "", "void"), 56);
    }

    // The click is routed through the aspect's around advice, which runs togglePlayback via the closure.
    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            // Packs the listener, the view and the join point in the same order as
            // togglePlayback's parameters.
            Object[] args = {this, v, joinPoint};
            aspect.aroundOnClick(new SecondButtonTask(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    static final void togglePlayback(PlayToggleListener obj, View v, JoinPoint joinPoint){
        // The flag is flipped before the text is set, so after a start the label offers stopping.
        obj.playing=!obj.playing;

        obj.button.setText(obj.playing ? "停止播放" : "开始播放" );
        boolean playing = obj.playing;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


}
