/*
 * Holds the user id, order number and payment number returned when an order is created, with
 * camelCase accessors over snake_case fields.
 */
package com.veldafen.prirorex.data;

/**
 * 创建订单返回成功的complete数据
 */
public class PurchaseOrderResult {

    private String user_id;
    private String order_no;
    private String pay_no;

    public String getOrderNo() {
        return order_no;
    }

    public String getPayNo() {
        return pay_no;
    }

    public String getUserId() {
        return user_id;
    }

    public void setOrderNo(String orderNo) {
        this.order_no = orderNo;
    }

    public void setPayNo(String payNo) {
        this.pay_no = payNo;
    }

    public void setUserId(String userId) {
        this.user_id = userId;
    }

    /**
     * Builds a one-line text in the form PurchaseOrderResult{user_id='…', order_no='…',
     * pay_no='…'}; a null field prints as the word null inside the quotes.
     */
    @Override
    public String toString() {
        return "PurchaseOrderResult{" +
                "user_id='" + user_id + '\'' +
                ", order_no='" + order_no + '\'' +
                ", pay_no='" + pay_no + '\'' +
                '}';
    }
}
