/*
 * Carries only whether the order is paid; this is false when the key is missing.
 */
package com.veldafen.prirorex.data;

/**
 * 订单查询返回数据
 */
public class CheckOrderResult {

    private boolean paid;

    public boolean isPaid() {
        return paid;
    }
}
