package com.veldafen.prirorex.data;

/**
 * 企业认证信息
 */
public class EnterpriseAuthInfo {
}
