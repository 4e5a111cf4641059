/*
 * Groups FileInfo entries under a folder name. Both fields start null and are filled through the
 * setters.
 */
package com.veldafen.prirorex.data;

import java.util.List;

/**
 * 本地媒体文件夹：名称和其中的文件
 */
public class FolderInfo {

    private String name;
    private List<FileInfo> fileList;

    public List<FileInfo> getFileList() {
        return fileList;
    }

    public String getName() {
        return name;
    }

    /**
     * Keeps the given list reference as is, so later changes to that list show here too.
     */
    public void setFileList(List<FileInfo> fileList) {
        this.fileList = fileList;
    }

    public void setName(String name) {
        this.name = name;
    }
}
