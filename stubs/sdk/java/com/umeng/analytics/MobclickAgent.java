/*
 * Ignores context; logs eventId via Log.i.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's event statistics (the served SDK can't load on the JVM): an analytics
 * service is not rebuilt; the event is written to the log and sent nowhere.
 */
public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
        Log.i("MobclickAgent", "event " + eventId);
    }
}
