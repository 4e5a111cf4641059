/*
 * Talks to MainApi for the purchase screen: one call creates a purchase order and another checks
 * whether an order was paid, and each result is pushed to the view on the main thread. Both
 * subscriptions are kept in fields so detachView can dispose whichever is still running. Each
 * callback also checks isViewAttached before touching the view. Errors reach the view as a failed
 * result instead of being rethrown.
 */
package com.veldafen.prirorex.person.presenter;

import com.veldafen.prirorex.data.CheckOrderResult;
import com.veldafen.prirorex.data.PurchaseOrderResult;
import com.veldafen.prirorex.person.contract.PurchaseOrderContract;
import com.veldafen.network.ApiClientManager;
import com.veldafen.network.api.MainApi;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

import me.ralledor.fury.utils.RxTransformers;

public class OrderPresenter extends PurchaseOrderContract.PurchaseOrderPresenter {

	/**
	 * Holds the most recent create-order subscription, set by createPurchaseOrder.
	 */
	private ConnectivitySubscriber<PurchaseOrderResult> purchaseOrderCall;
	private ConnectivitySubscriber<CheckOrderResult> checkOrderCall;


	@Override
	public void detachView() {
		super.detachView();
		// Disposing stops callbacks from requests still in flight once the screen has gone away.
		if (purchaseOrderCall != null && !purchaseOrderCall.isDisposed()) {
			purchaseOrderCall.dispose();
		}

		if (checkOrderCall != null && !checkOrderCall.isDisposed()) {
			checkOrderCall.dispose();
		}
	}

	@Override
	public void loadPurchaseOrder(String packageId) {
		// PayPackageActivity passes the order number; only the server's answer counts as paid.
		checkOrderCall = ApiClientManager.getInstance(context).createService(MainApi.class)
				.checkPurchaseOrder(packageId)
				.compose(RxTransformers.<CheckOrderResult>mainThreadTransformer())
				.subscribeWith(new ConnectivitySubscriber<CheckOrderResult>(context) {
					@Override
					public void onNext(CheckOrderResult result) {
						if (isViewAttached()) {
							view.showPayResult(result.isPaid());
						}
					}

					@Override
					public void onErrorFinished(boolean toasted, Throwable e) {
						if (isViewAttached()) {
							// A network or server error is shown as unpaid, whether or not the
							// subscriber already showed a toast for it.
							view.showPayResult(false);
						}
					}
				});
	}

	@Override public void createPurchaseOrder(String packageId,int payType ,int type, int packageVersion) {
		// PayPackageActivity passes (packageId, count, payMethod, sourceType), the order of MainApi.createPurchase.
		purchaseOrderCall = ApiClientManager.getInstance(context).createService(MainApi.class)
				.createPurchase(packageId, payType, type, packageVersion)
				.compose(RxTransformers.<PurchaseOrderResult>mainThreadTransformer())
				.subscribeWith(new ConnectivitySubscriber<PurchaseOrderResult>(context) {
					@Override
					public void onNext(PurchaseOrderResult result) {
						if (isViewAttached()) {
							view.showPurchaseOrder(true, result);
						}
					}

					@Override
					public void onErrorFinished(boolean toasted, Throwable e) {
						if (isViewAttached()) {
							// On failure the view gets false with a null order, so it must not
							// read the order in that case.
							view.showPurchaseOrder(false, null);
						}
					}
				});
	}

}
