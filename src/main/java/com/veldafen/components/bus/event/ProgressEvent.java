/*
 * Private fields with getters only make the event read-only after construction; a percentage is
 * startTime * 100 / endTime, so 512 of 2048 bytes gives 25.
 */
package com.veldafen.components.bus.event;

/**
 * 下载进度：name 是文件 id，startTime 是已读字节数，endTime 是总字节数。
 */
public class ProgressEvent {

    private String name;
    private long startTime;
    private long endTime;

    public ProgressEvent(String name, long startTime, long endTime) {
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
