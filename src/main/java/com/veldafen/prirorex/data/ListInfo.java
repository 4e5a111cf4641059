/*
 * Generic wrapper for a reply whose results field is a list of T.
 */
package com.veldafen.prirorex.data;

import java.util.List;

/**
 * 分页列表返回数据
 */
public class ListInfo<T> {

    private List<T> results;

    public List<T> getResults() {
        return results;
    }
}
