package com.veldafen.prirorex.data;

/**
 * 实名认证返回数据
 */
public class AuthenticationResult {
}
