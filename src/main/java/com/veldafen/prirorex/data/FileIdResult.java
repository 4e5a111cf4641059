/*
 * Holds the single id string that a server reply gives for a file.
 */
package com.veldafen.prirorex.data;

/**
 * 服务器文件 id 返回数据
 */
public class FileIdResult {

    private String id;

    public String getId() {
        return id;
    }
}
