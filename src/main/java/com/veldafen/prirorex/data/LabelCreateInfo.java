/*
 * Request body naming the labels to create, given as one list of strings.
 */
package com.veldafen.prirorex.data;

import java.util.List;

/**
 * 创建标签的请求体
 */
public class LabelCreateInfo {

    private List<String> labels;

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }
}
