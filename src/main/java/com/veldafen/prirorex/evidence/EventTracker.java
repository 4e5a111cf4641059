package com.veldafen.prirorex.evidence;

import com.umeng.analytics.MobclickAgent;
import com.veldafen.prirorex.PrirorexApplicationLike;

/**
 * 取证页面的友盟事件统计
 */
public class EventTracker {

    /**
     * @param eventId 事件id，如 "phone_video"
     */
    public static void onEvent(String eventId) {
        MobclickAgent.onEvent(PrirorexApplicationLike.getPrirorexApplication(), eventId);
    }
}
