/*
 * Gives SystemClock.elapsedRealtime, which keeps counting through deep sleep, unlike uptimeMillis.
 */
package me.ralledor.fury.utils;

import android.os.SystemClock;

/**
 * 开机以来的时间。
 */
public class TimeUtils {

    /**
     * 开机以来经过的毫秒数（含休眠），与 {@link DeviceUtils#getUptime()} 同一时钟。
     */
    public static long getBootTime() {
        return SystemClock.elapsedRealtime();
    }
}
