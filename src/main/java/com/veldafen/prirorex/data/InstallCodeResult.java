package com.veldafen.prirorex.data;

/**
 * 安装上报返回数据
 */
public class InstallCodeResult {
}
