/*
 * Wraps one server time value as a long; the field is package-private, so code in this package can
 * also read it without the getter.
 */
package com.veldafen.prirorex.data;

/**
 * 服务器时间
 */
public class ServerTimeResult {

    long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
