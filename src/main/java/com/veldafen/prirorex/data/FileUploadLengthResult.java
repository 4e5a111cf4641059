/*
 * Reply holding a single length as a long, so sizes above 2 GB fit.
 */
package com.veldafen.prirorex.data;

/**
 * 服务器上已保存的文件长度（字节）
 */
public class FileUploadLengthResult {

    private long length;

    public long getLength() {
        return length;
    }
}
