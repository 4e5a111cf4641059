/*
 * Immutable carrier of one boolean, set at construction and read through getEnabled.
 */
package com.veldafen.components.bus.event;

/**
 * 只带一个开关值的事件。
 */
public class BooleanEvent {

    private final boolean enabled;

    public BooleanEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
