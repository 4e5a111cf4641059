/*
 * A mutable pair of booleans; the fields are public and not final, so receivers may change them.
 */
package com.veldafen.components.bus.event;

/**
 * 两个标志位的事件。
 */
public class FlagPairEvent {

    public boolean first;
    public boolean second;

    public FlagPairEvent(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }
}
