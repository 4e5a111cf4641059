/*
 * Reads the quick entry mode from the shared AppPreferences instance bound to the application
 * object, fresh on every call.
 */
package com.veldafen.prirorex.evidence;

import app.preferences.AppPreferences;

import com.veldafen.prirorex.PrirorexApplicationLike;

/**
 * 快捷入口的设置，取自 AppPreferences。
 */
public class QuickEntrySettings {

    /**
     * 快捷入口方式：0 悬浮窗，1 通知栏，2 关闭。
     */
    public static int getEntryMode() {
        return AppPreferences.getInstance(PrirorexApplicationLike.getPrirorexApplication()).getFastBar1();
    }
}
