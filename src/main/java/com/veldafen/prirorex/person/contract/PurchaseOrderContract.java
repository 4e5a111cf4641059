/*
 * Contract for buying a recharge package in two steps. createPurchaseOrder places the order, and
 * the view gets it through showPurchaseOrder. loadPurchaseOrder then queries the payment status by
 * order number, and the view gets a flag through showPayResult.
 */
package com.veldafen.prirorex.person.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.PurchaseOrderResult;

/**
 * 购买充值包
 */
public interface PurchaseOrderContract {

    interface PurchaseOrderView extends BaseMVPView {

        /**
         * 显示购买结果
         */
        void showPurchaseOrder(boolean create, PurchaseOrderResult orderResult);

        /**
         * 显示支付状态
         */
        void showPayResult(boolean checkResult);
    }

    abstract class PurchaseOrderPresenter extends BasePresenter<PurchaseOrderView> {

        /**
         * 下单
         */
        public abstract void createPurchaseOrder(String uno, int packageId, int payMethod, int count);

        /**
         * 查询订单支付状态
         *
         * @param orderNo 订单编号
         */
        public abstract void loadPurchaseOrder(String orderNo);
    }
}
