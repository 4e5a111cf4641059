/*
 * Starts and stops recording from the first button. Each click wraps a FirstButtonTask closure in
 * an AspectJ join point and passes it to LogAndDebounceAspect's around advice, which runs
 * toggleRecording. That method flips MainActivity's shared recording flag, then calls the
 * recorder's start2 with the activity's outputPath or calls stop.
 */
package com.prirorex.lame;

import android.view.View;
import app.aop.LogAndDebounceAspect;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class RecordToggleListener implements View.OnClickListener {

    /**
     * Built once in the static initializer and shared by every click.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    final MainActivity mainActivity;

    static {
        initStaticParts();
    }

    RecordToggleListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    private static void initStaticParts() {
        Factory factory = new Factory("MainActivity.java", RecordToggleListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.prirorex.lame.MainActivity$1", "android.view.View", "arg0", "", "void"), 42);
    }

    // The click is routed through the aspect's around advice, which runs toggleRecording via the closure.
    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            // Packs the listener, the view and the join point in the same order as
            // toggleRecording's parameters.
            Object[] args = {this, v, joinPoint};
            aspect.aroundOnClick(new FirstButtonTask(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    static final void toggleRecording(RecordToggleListener obj, View v, JoinPoint joinPoint){
        // A false-to-true flip starts recording to outputPath and a true-to-false flip stops it,
        // so successive clicks alternate between start and stop.
        obj.mainActivity.recording=!obj.mainActivity.recording;
        if(obj.mainActivity.recording){
            obj.mainActivity.recorder.start2(obj.mainActivity.outputPath);

        }else{
            obj.mainActivity.recorder.stop();
        }

    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


}
