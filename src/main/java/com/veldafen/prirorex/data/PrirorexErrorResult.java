/*
 * Read-only error reply with a code, a message and a url. The underscore name error_code is kept
 * in the getter getError_code.
 */
package com.veldafen.prirorex.data;

/**
 * 服务器错误返回数据：错误码、错误信息、相关链接
 */
public class PrirorexErrorResult {

    private String error_code;
    private String error;
    private String url;

    public String getError() {
        return error;
    }

    public String getError_code() {
        return error_code;
    }

    public String getUrl() {
        return url;
    }
}
