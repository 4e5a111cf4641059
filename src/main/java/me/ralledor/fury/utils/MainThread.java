/*
 * Runs and schedules Runnables on the Android main thread through one lazily created Handler bound
 * to the main Looper, shared by all the static methods. Each public method calls ensureHandler
 * first, so after release the next call builds a new handler. The token variants put the token in
 * Message.obj so that removeCallbacksAndMessages(token) can cancel them as a group.
 */
package me.ralledor.fury.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MainThread {

    private static Handler mainHandler;

    private MainThread() {
    }

    public static void runOnMainThread(Runnable action) {
        ensureHandler();

        // Already on the main thread, the action runs synchronously instead of being queued, so it
        // has finished before this call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    private static void ensureHandler() {
        synchronized (MainThread.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
    }

    public static void runOnMainThreadWithToken(Runnable action, Object token) {
        ensureHandler();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            Message msg = Message.obtain(mainHandler, action);
            msg.obj = token;
            mainHandler.sendMessage(msg);
        }
    }

    public static void removeCallbacks(Runnable runnable) {
        ensureHandler();
        mainHandler.removeCallbacks(runnable);
    }

    public static void postDelayed(Runnable action, long delayMillis) {
        ensureHandler();
        mainHandler.postDelayed(action, delayMillis);
    }

    public static void postDelayedWithToken(Runnable action, Object token, long delayMillis) {
        ensureHandler();
        Message msg = Message.obtain(mainHandler, action);
        msg.obj = token;
        mainHandler.sendMessageDelayed(msg, delayMillis);
    }

    public static void removeCallbacksAndMessages(Object token) {
        ensureHandler();
        mainHandler.removeCallbacksAndMessages(token);
    }

    public static void release() {
        // A null token makes the handler drop every pending callback and message, whatever its
        // token.
        removeCallbacksAndMessages(null);
        mainHandler = null;
    }
}
