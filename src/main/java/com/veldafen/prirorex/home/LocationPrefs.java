/*
 * Gives the home screen static getters and setters over AppPreferences for the location-permission
 * prompt, the saved coordinates and address, and the floating entry mode. No state is held here;
 * each call reads or writes the preferences straight away.
 */
package com.veldafen.prirorex.home;

import app.preferences.AppPreferences;

import com.veldafen.prirorex.PrirorexApplicationLike;

import me.ralledor.fury.utils.DateUtils;

/**
 * 首页用到的定位与快捷入口设置，取自 AppPreferences。
 */
public class LocationPrefs {

    /**
     * The preferences are looked up from the application object on every call, so these methods
     * work without a Context argument.
     */
    private static AppPreferences preferences() {
        return AppPreferences.getInstance(PrirorexApplicationLike.getPrirorexApplication());
    }

    /**
     * 快捷入口方式，与设置页的工具模式是同一个值。
     */
    public static int getFloatWindowMode() {
        return preferences().getFastBar1();
    }

    public static void setStartMode(int startMode) {
        preferences().setStartMode(startMode);
    }

    /**
     * 是否还要在首页请求定位权限；用户拒绝后为 false。
     */
    public static boolean isLocationEnabled() {
        return preferences().isShowHomeLocationPermission();
    }

    public static void setLocationEnabled(boolean enabled) {
        preferences().setShowHomeLocationPermission(enabled);
    }

    /**
     * 上次请求定位权限的日期（yyyy-MM-dd），从未请求过时为 ""。
     */
    public static String getLastReminderDate() {
        long time = preferences().getRefuseLocationPermissionTime();
        // A stored time of 0 or less gives "". Any positive millisecond timestamp is formatted to
        // its day, so two prompts on the same day give equal strings.
        return time > 0 ? DateUtils.formatTimestamp(time, "yyyy-MM-dd") : "";
    }

    /**
     * The raw millisecond value is stored as given. getLastReminderDate reduces it to a date only
     * when it is read.
     */
    public static void setLastReminderDate(long time) {
        preferences().setRefuseLocationPermissionTime(time);
    }

    /**
     * Latitude and longitude are stored as strings, with no parsing or range check here.
     */
    public static void setLatitude(String latitude) {
        preferences().setLatitude(latitude);
    }

    public static void setLongitude(String longitude) {
        preferences().setLongitude(longitude);
    }

    public static void setAddress(String address) {
        preferences().setGpsAddress(address);
    }
}
