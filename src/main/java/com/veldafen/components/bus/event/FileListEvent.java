/*
 * The final fields fix the apply number and the list reference, but the list itself stays mutable
 * and is shared with the sender.
 */
package com.veldafen.components.bus.event;

import com.veldafen.prirorex.data.FileInfo;

import java.util.List;

/**
 * 为某个申请号选好的文件列表。
 */
public class FileListEvent {

    public final String applyNo;
    public final List<FileInfo> fileList;

    public FileListEvent(String applyNo, List<FileInfo> fileList) {
        this.applyNo = applyNo;
        this.fileList = fileList;
    }
}
