/*
 * A list of Android ids read into android_id and returned unchanged by getAndroidId.
 */
package com.veldafen.prirorex.data;

import java.util.List;

/**
 * 开发设备列表（assets/development_device）
 */
public class DevelopmentDevice {

    private List<String> android_id;

    public List<String> getAndroidId() {
        return android_id;
    }
}
