/*
 * Pairs one payment method code with a selection flag; the only codes defined here are 1 for
 * Alipay and 2 for WeChat Pay.
 */
package com.veldafen.prirorex.data;

/**
 * 支付方式实体
 */
public class PayMethod {

    public static final int PAY_METHOD_WECHAT_PAY = 2;//微信支付
    public static final int PAY_METHOD_ALIPAY = 1;//支付宝
    private boolean isSelect;
    /**
     * Reads 0 until setPayMethod is called, and 0 matches neither constant.
     */
    private int payMethod;

    public int getPayMethod() {
        return payMethod;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
