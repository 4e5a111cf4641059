/*
 * A plain mutable bean with a no-argument constructor: state, progress and total start at 0 and
 * the strings at null until set. The setters do no checking, so progress may exceed total, and
 * nothing ties the other fields to the state code.
 */
package com.veldafen.components.bus.event;

/**
 * 录音等过程的状态：state 是状态码，其余字段随状态携带名称、路径、进度和总数。
 */
public class TransferState {

    private int state;
    private String name;
    private String filePath;
    private int progress;
    private int total;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
