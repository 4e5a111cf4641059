/*
 * One message with an id, text, time and read flag. After creation only the read flag can change,
 * through setRead.
 */
package com.veldafen.prirorex.data;

/**
 * 消息中心的一条消息
 */
public class MessageInfo {

    private String id;
    private String message;
    private long time;
    private boolean read;

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
