package com.veldafen.prirorex.person.presenter;

import com.veldafen.prirorex.data.PackageResult;
import com.veldafen.prirorex.person.contract.PackageContract;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

public class PackagePresenter extends PackageContract.PackagePresenter{

	private ConnectivitySubscriber<PackageResult> packageCall;

	/**
	 * Cancels a pending package request when the view goes away; null means none was started.
	 */
	@Override
	public void detachView() {
		super.detachView();

		if(packageCall !=null && !packageCall.isDisposed()){
			packageCall.dispose();
		}
	}

	@Override
	public void loadPackage() {
	}

}
