/*
 * Reply with one field, the index string for a sent code.
 */
package com.veldafen.prirorex.data;

/**
 * 发送验证码返回数据，index 为验证码序号
 */
public class VerificationCodeResult {

    private String index;

    public String getIndex() {
        return index;
    }
}
