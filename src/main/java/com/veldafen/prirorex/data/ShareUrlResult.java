/*
 * Reply to a share request, carrying the link and the password that goes with it.
 */
package com.veldafen.prirorex.data;

/**
 * 分享链接返回数据
 */
public class ShareUrlResult {

    private String url;
    private String password;

    public String getPassword() {
        return password;
    }

    public String getUrl() {
        return url;
    }
}
