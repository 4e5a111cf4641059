/*
 * Base class that answers network and Wi-Fi questions by passing its stored application context to
 * NetworkUtils.
 */
package me.ralledor.fury.utils;

import android.content.Context;

/**
 * 网络连接管理的基类：按子类交给的 Context 查询网络状态。
 */
public abstract class AbstractNetworkConnectionManager {

    protected final Context context;

    protected AbstractNetworkConnectionManager(Context context) {
        // Storing the application context means a subclass built from an Activity does not keep
        // that Activity.
        this.context = context.getApplicationContext();
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public boolean isWifiConnected() {
        return NetworkUtils.isWifi(context);
    }
}
