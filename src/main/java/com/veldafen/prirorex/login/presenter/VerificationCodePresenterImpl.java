package com.veldafen.prirorex.login.presenter;

import android.support.annotation.NonNull;

import com.veldafen.prirorex.data.AgreementLatestVersionResult;
import com.veldafen.prirorex.data.LoginResult;
import com.veldafen.prirorex.data.VerificationCodeResult;
import com.veldafen.prirorex.login.contract.VerificationCodeContract;
import com.veldafen.prirorex.login.session.LoginHelper;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

public class VerificationCodePresenterImpl extends VerificationCodeContract.VerificationCodePresenter {

	private ConnectivitySubscriber<VerificationCodeResult> verificationRequest;
	private ConnectivitySubscriber<LoginResult> loginRequest;
	private ConnectivitySubscriber<AgreementLatestVersionResult> agreementRequest;

	@Override
	public void sendCode(@NonNull String phone, int type) {
	}


	@Override
	public void verifyCode(@NonNull String phone, @NonNull String verCode, @NonNull final String type) {

	}

	@Override
	public void setAgreementAccepted(boolean isAccepted) {
	}

	private void onLoginSuccess(LoginResult result) {
		LoginHelper.applyLoginSession(context, result);
		view.navigateToMain();
	}

	@Override
	public void detachView() {
		super.detachView();
		if (verificationRequest != null && !verificationRequest.isDisposed()) {
			verificationRequest.dispose();
		}
		if (loginRequest != null && !loginRequest.isDisposed()) {
			loginRequest.dispose();
		}
		if (agreementRequest != null && !agreementRequest.isDisposed()) {
			agreementRequest.dispose();
		}
	}
}
