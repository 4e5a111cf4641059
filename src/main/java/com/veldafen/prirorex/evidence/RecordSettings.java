/*
 * Static pass-throughs to AppPreferences for the record screen: the quick entry mode and the
 * stored latitude, longitude and address. Nothing is cached here, so every getter reads the
 * current stored value.
 */
package com.veldafen.prirorex.evidence;

import app.preferences.AppPreferences;

import com.veldafen.prirorex.PrirorexApplicationLike;

/**
 * 录像界面用到的设置，取自 AppPreferences。
 */
public class RecordSettings {

    /**
     * Every getter goes through this lookup, so each call re-obtains the instance from
     * getInstance.
     */
    private static AppPreferences preferences() {
        return AppPreferences.getInstance(PrirorexApplicationLike.getPrirorexApplication());
    }

    /**
     * 快捷入口方式：0 悬浮窗，1 通知栏，2 关闭。
     */
    public static int getRecordMode() {
        return preferences().getFastBar1();
    }

    public static String getLatitude() {
        return preferences().getLatitude();
    }

    public static String getLongitude() {
        return preferences().getLongitude();
    }

    public static String getLocationAddress() {
        return preferences().getGpsAddress();
    }
}
