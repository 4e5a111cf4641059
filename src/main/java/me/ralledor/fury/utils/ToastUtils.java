/*
 * Shows messages through one shared ToastView that init builds, so init must run before any show
 * call or toast is null. Each show reschedules one shared hide runnable on MainThread and then
 * displays the text on the main thread. Null contexts and empty messages are ignored.
 */
package me.ralledor.fury.utils;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

import common.ui.core.toast.ToastView;

public class ToastUtils {

    private static ToastView toast;

    private static final int LONG_DURATION = 3000;

    private static final int SHORT_DURATION = 2000;

    /**
     * A single shared instance, so that removeCallbacks in showToast can find and cancel the
     * pending hide.
     */
    private static Runnable hideToastRunnable = new Runnable() {
        @Override
        public void run() {
            toast.cancel();
        }
    };

    private static void showNow(CharSequence msg) {
        toast.show(msg);
    }

    public static void init(Application application) {
        toast = new ToastView(application);
    }

    public static void showShort(Context context, CharSequence msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showShortRes(Context context, @StringRes int msgRes) {
        if (context == null) {
            return;
        }
        showToast(context, context.getString(msgRes), Toast.LENGTH_SHORT);
    }

    private static void showToast(Context context, final CharSequence msg, int duration) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }

        // Reschedule hiding so the latest message stays visible for its full duration
        MainThread.removeCallbacks(hideToastRunnable);
        // duration is a Toast constant, not milliseconds: LENGTH_LONG maps to 3000 ms and anything
        // else to 2000 ms.
        MainThread.postDelayed(hideToastRunnable, duration == Toast.LENGTH_LONG ? LONG_DURATION : SHORT_DURATION);

        // From a background thread, the text is shown only after the post runs, while the hide
        // timer has already started.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(msg);
        } else {
            MainThread.runOnMainThread(new Runnable() {
                public void run() {
                    showNow(msg);
                }
            });
        }
    }

    public static void showLong(Context context, CharSequence msg) {
        showToast(context, msg, Toast.LENGTH_LONG);
    }

    public static void showLongRes(Context context, @StringRes int msgRes) {
        if (context == null) {
            return;
        }
        showToast(context, context.getString(msgRes), Toast.LENGTH_LONG);
    }
}
