/*
 * Wraps one BDLocation in a public field; the event adds no checks.
 */
package com.veldafen.components.bus.event;

import com.baidu.location.BDLocation;

/**
 * 定位结果。
 */
public class LocationEvent {

    public BDLocation location;

    public LocationEvent(BDLocation location) {
        this.location = location;
    }
}
