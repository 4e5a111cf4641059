/*
 * init ignores all five arguments.
 */
package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics set-up (the served SDK's classes fail the JVM's bytecode
 * verification, so it can't load here): an analytics service is not rebuilt; it sends nothing.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
