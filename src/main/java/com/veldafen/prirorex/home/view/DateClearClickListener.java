/*
 * Handles the date popup's clear row. A click gets a JoinPoint and a DateClearClosure, which go to
 * LogAndDebounceAspect.aroundOnClick. onClearClicked runs only if the aspect proceeds: it
 * dismisses the popup, reports an empty range to the popup's listener and resets the calendar
 * selection.
 */
package com.veldafen.prirorex.home.view;

import android.view.View;

import app.aop.LogAndDebounceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 点击事件包装类 by aspectj
 *
 */
class DateClearClickListener implements View.OnClickListener {
    /**
     * Package-visible so that the static onClearClicked can reach the popup's listener and
     * calendarView fields.
     */
    final EvidenceDatePopup popup;

    DateClearClickListener(EvidenceDatePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        try {
            // 点击经由切面处理后再执行 onClearClicked
            JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            aspect.aroundOnClick(new DateClearClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Passes any throwable from the aspect through unchanged, whether it is checked or
            // not.
            throw sneakyThrow(throwable);
        }
    }

    final static void onClearClicked(DateClearClickListener listener, View v, JoinPoint joinPoint) {
        // The popup closes first, then the empty range is reported, so the listener handles the
        // clear with the popup already hidden.
        listener.popup.dismiss();
        if (listener.popup.listener != null) {
            // Zero dates and null strings mean no range. The calendar is reset only inside this
            // check, so without a listener the old selection stays visible.
            listener.popup.listener.onDateRangeSelected(0, null, 0, null);
            // 清除日历的选择效果
            listener.popup.calendarView.clearSelection();
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * One shared static part, built in the static block, for every click's JoinPoint.
     */
    private static JoinPoint.StaticPart clickStaticPart;

    static {
        Factory factory = new Factory("EvidenceDatePopup.java", DateClearClickListener.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.home.view.EvidenceDatePopup$2", "android.view.View", "v", "", "void"), 87);
    }
}
