/*
 * A translucent white overlay with a spinner and a line of text, which takes clicks so the views
 * beneath it do not get them. Its click listener hands each click to
 * LogAndDebounceAspect.aroundOnClick, wrapped with a join point that describes the onClick
 * execution, and the wrapped handler does nothing.
 */
package com.veldafen.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.aop.LogAndDebounceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 盖在内容上的加载中视图：转圈加一行文字，显示时接住点击，下面的控件收不到。
 */
public class LoadingView extends LinearLayout {

    private final TextView textView;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Half-transparent white, so content under the overlay stays visible but faded.
        setBackgroundColor(Color.parseColor("#80FFFFFF"));

        addView(new ProgressBar(context));

        textView = new TextView(context);
        textView.setText("加载中…");
        textView.setTextColor(Color.parseColor("#777777"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        addView(textView);

        // Setting a click listener makes the view clickable, so it consumes taps that would
        // otherwise reach the views underneath.
        setOnClickListener(new LoadingViewClickListener());
    }

    public void setLoadingText(String text) {
        textView.setText(text);
    }

    /**
     * 加载视图的点击：经 LogAndDebounceAspect.aroundOnClick 运行 LoadingViewClickClosure，
     * handleClick 什么也不做，只是把点击留在加载视图上。
     */
    static class LoadingViewClickListener implements View.OnClickListener {

        /**
         * Describes the onClick execution for the aspect; filled once by the static initializer,
         * before any click.
         */
        private static JoinPoint.StaticPart ajc$tjp_0 = null;

        static {
            ajc$preClinit();
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("LoadingView.java", LoadingViewClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.veldafen.ui.LoadingView$1", "android.view.View", "v", "", "void"), 48);
        }

        @Override
        public void onClick(View view) {
            try {
                // A new join point for each click, carrying the listener as both this and target
                // and the clicked view as the argument.
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
                // The order {listener, view, joinPoint} must match the indexes
                // LoadingViewClickClosure.run reads.
                Object[] state = {this, view, joinPoint};
                // The closure is handed to the aspect rather than run directly; the aspect's
                // around advice controls whether and when it runs.
                LogAndDebounceAspect.getInstance().aroundOnClick(new LoadingViewClickClosure(state).linkClosureAndJoinPoint(69648));
            } catch (Throwable throwable) {
                // Rethrows whatever comes out of the aspect, checked or not, without wrapping,
                // because onClick cannot declare Throwable.
                throw sneakyThrow(throwable);
            }
        }

        static final void handleClick(LoadingViewClickListener listener, View view, JoinPoint joinPoint) {
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The unchecked cast to T lets a checked Throwable escape without a throws clause; the
            // method never returns normally.
            throw (T) thrown;
        }
    }
}
