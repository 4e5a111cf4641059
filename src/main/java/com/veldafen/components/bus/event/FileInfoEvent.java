/*
 * Holds one FileInfo reference; the object is shared, not copied, so receivers see any later
 * changes to it.
 */
package com.veldafen.components.bus.event;

import com.veldafen.prirorex.data.FileInfo;

/**
 * 文件列表中某个文件的选中状态变化。
 */
public class FileInfoEvent {

    private final FileInfo fileInfo;

    public FileInfoEvent(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }
}
