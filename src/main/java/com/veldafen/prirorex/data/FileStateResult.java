/*
 * Wraps the reply to a delete or restore request as a list of per-file outcome codes.
 */
package com.veldafen.prirorex.data;

import java.util.List;

/**
 * 删除、还原文件的结果
 */
public class FileStateResult {

    private List<FileStateInfo> results;

    /**
     * Null until the field is filled. Each entry's getType gives one outcome code.
     */
    public List<FileStateInfo> getResults() {
        return results;
    }

    /**
     * type: 0 成功，1 文件不存在，2 已在回收站，3 文件已锁定
     */
    public static class FileStateInfo {
        private int type;

        public int getType() {
            return type;
        }
    }
}
