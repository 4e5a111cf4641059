package com.veldafen.prirorex.data;

/**
 * 修改用户名/密码返回数据
 */
public class UserNameResult {
}
