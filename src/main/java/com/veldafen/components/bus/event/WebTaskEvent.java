/*
 * Has the same single WebTaskInfo field as the add and remove events; only the class differs.
 */
package com.veldafen.components.bus.event;

import com.veldafen.prirorex.data.WebTaskInfo;

/**
 * 新建的网页取证任务。
 */
public class WebTaskEvent {

    public WebTaskInfo taskInfo;

    public WebTaskEvent(WebTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }
}
