/*
 * Static getters for build fields, the ANDROID_ID setting and time since boot, plus a root check.
 */
package me.ralledor.fury.utils;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

/**
 * 设备信息。
 */
public class DeviceUtils {

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 设备的 ANDROID_ID。
     */
    public static String getDeviceId(Context context) {
        // Read through the content resolver from Settings.Secure.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 开机以来经过的毫秒数（含休眠）。
     */
    public static long getUptime() {
        // elapsedRealtime keeps counting through deep sleep, unlike uptimeMillis.
        return SystemClock.elapsedRealtime();
    }

    /**
     * 系统是测试签名，或能找到 su 可执行文件。
     */
    public static boolean isRooted() {
        String tags = Build.TAGS;
        // Either a test-keys build tag or a true ShellUtils.isRooted is enough; the tag check
        // comes first, so when it matches ShellUtils is not called.
        return (tags != null && tags.contains("test-keys")) || ShellUtils.isRooted();
    }
}
