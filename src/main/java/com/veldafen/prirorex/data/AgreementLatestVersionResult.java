/*
 * Holds one version number, which is 0 when the response has no version key.
 */
package com.veldafen.prirorex.data;

/**
 * 最新协议版本返回数据
 */
public class AgreementLatestVersionResult {

    private int version;

    public int getVersion() {
        return version;
    }
}
