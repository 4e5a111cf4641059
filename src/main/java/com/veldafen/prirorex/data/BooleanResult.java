package com.veldafen.prirorex.data;

/**
 * 操作结果返回数据
 */
public class BooleanResult {
}
