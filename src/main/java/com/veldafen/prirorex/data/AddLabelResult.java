/*
 * Gson fills data from the response, and data stays null when the key is absent.
 */
package com.veldafen.prirorex.data;

import java.util.List;

/**
 * 创建标签返回数据，data 为新建标签的 id
 */
public class AddLabelResult {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
