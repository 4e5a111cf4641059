/*
 * Loads the package list from MainApi and hands it to the view on the main thread. The single
 * subscription is kept so detachView can dispose it if the screen closes while the request is
 * running.
 */
package com.veldafen.prirorex.person.presenter;

import com.veldafen.prirorex.data.PackageResult;
import com.veldafen.prirorex.person.contract.PackageContract;
import com.veldafen.network.ApiClientManager;
import com.veldafen.network.api.MainApi;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

import me.ralledor.fury.utils.RxTransformers;

public class PackagePresenter extends PackageContract.PackagePresenter{

	/**
	 * Only the latest request is tracked; each loadPackage call overwrites it.
	 */
	private ConnectivitySubscriber<PackageResult> packageCall;

	@Override
	public void detachView() {
		super.detachView();

		if(packageCall !=null && !packageCall.isDisposed()){
			packageCall.dispose();
		}
	}

	@Override
	public void loadPackage() {
		// 套餐列表只在 MainApi 中（BasePresenter 只注入了 FileServiceApi）；失败时 view 收到 null
		packageCall = ApiClientManager.getInstance(context).createService(MainApi.class)
				.getPackages()
				.compose(RxTransformers.<PackageResult>mainThreadTransformer())
				.subscribeWith(new ConnectivitySubscriber<PackageResult>(context) {
					@Override
					public void onNext(PackageResult result) {
						if (isViewAttached()) {
							// Guarded because the response can arrive after the view has detached.
							view.showPackage(result);
						}
					}

					@Override
					public void onErrorFinished(boolean toasted, Throwable e) {
						if (isViewAttached()) {
							view.showPackage(null);
						}
					}
				});
	}

}
