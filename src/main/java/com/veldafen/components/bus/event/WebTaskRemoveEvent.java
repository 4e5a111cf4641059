/*
 * Carries by reference the WebTaskInfo to be removed; the bus delivers it to methods that take
 * this class or one of its supertypes.
 */
package com.veldafen.components.bus.event;

import com.veldafen.prirorex.data.WebTaskInfo;

/**
 * 要从列表移除的网页取证任务。
 */
public class WebTaskRemoveEvent {

    public WebTaskInfo taskInfo;

    public WebTaskRemoveEvent(WebTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }
}
