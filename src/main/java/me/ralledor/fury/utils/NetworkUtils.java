/*
 * Answers connectivity questions from the active NetworkInfo, which one private lookup fetches
 * through ConnectivityManager for each public check; any missing piece makes every check answer
 * false.
 */
package me.ralledor.fury.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态查询。
 */
public class NetworkUtils {

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        // A null context, or a device without the connectivity service, yields no info.
        if (context == null) {
            return null;
        }
        // The service is taken from the application context, not the caller's own context.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * 有可用的网络连接（已连接或正在连接）。
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Also true while still connecting, so it can hold before isConnected does.
        return info != null && info.isAvailable() && info.isConnectedOrConnecting();
    }

    /**
     * 当前网络已连接。
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前连接的是 Wi-Fi。
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Both checks are needed: a Wi-Fi network that is still connecting gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
