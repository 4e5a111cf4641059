/*
 * Carries one WebTaskInfo; subscribers tell it apart from WebTaskEvent and WebTaskRemoveEvent by
 * class alone.
 */
package com.veldafen.components.bus.event;

import com.veldafen.prirorex.data.WebTaskInfo;

/**
 * 要加入列表的网页取证任务。
 */
public class WebTaskAddEvent {

    public WebTaskInfo taskInfo;

    public WebTaskAddEvent(WebTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }
}
