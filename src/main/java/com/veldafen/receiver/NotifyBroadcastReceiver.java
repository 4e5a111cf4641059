/*
 * Handles taps on notifications: an intent with type 100 turns the quick-entry float window on,
 * and any other type, or no type at all (read as 0), does nothing.
 */
package com.veldafen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.ui.floatview.FloatWindowManager;

import javax.inject.Inject;

/**
 * 通知栏点击的广播：快速取证通知（type 100）打开快速取证面板
 */
public class NotifyBroadcastReceiver extends BroadcastReceiver {

    @Inject
    FloatWindowManager floatViewManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Injected on every broadcast, because the system creates the receiver and so its field is
        // not filled beforehand.
        PrirorexApplicationLike.getDaggerComponent().inject(this);
        if (intent.getIntExtra("type", 0) == 100) {
            floatViewManager.setFloatEnabled(FloatWindowManager.TYPE_QUICK_ENTRY, true);
        }
    }
}
