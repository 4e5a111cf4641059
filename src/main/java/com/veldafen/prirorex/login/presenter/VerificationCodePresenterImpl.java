/*
 * Drives SMS-code login: sendCode asks the server to text a code, verifyCode logs in with it, and
 * setAgreementAccepted stores or clears the latest agreement version. A successful SMS login is
 * saved as type 0, like a password login, so a later token login leaves the stored account info
 * untouched. Each request is kept in its own field for detachView, and every call builds a fresh
 * MainApi through mainApi().
 */
package com.veldafen.prirorex.login.presenter;

import android.support.annotation.NonNull;

import com.veldafen.prirorex.data.AgreementLatestVersionResult;
import com.veldafen.prirorex.data.LoginResult;
import com.veldafen.prirorex.data.VerificationCodeResult;
import com.veldafen.prirorex.login.contract.VerificationCodeContract;
import com.veldafen.prirorex.login.session.LoginHelper;
import com.veldafen.network.ApiClientManager;
import com.veldafen.network.api.MainApi;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

import java.util.HashMap;
import java.util.Map;

import me.ralledor.fury.utils.RxTransformers;

public class VerificationCodePresenterImpl extends VerificationCodeContract.VerificationCodePresenter {

	private ConnectivitySubscriber<VerificationCodeResult> verificationRequest;
	private ConnectivitySubscriber<LoginResult> loginRequest;
	private ConnectivitySubscriber<AgreementLatestVersionResult> agreementRequest;

	/**
	 * Call only while attached, since view is used here without a check; the result callbacks
	 * check again.
	 */
	@Override
	public void sendCode(@NonNull String phone, int type) {
		// The countdown starts at once; a failed send stops it (showVerificationResult(null)).
		view.showLoading();
		Map<String, Object> map = new HashMap<>(3);
		map.put("phone", phone);
		// type is sent as an int here but as a String in verifyCode.
		map.put("type", type);
		map.put("client_id", "3");
		verificationRequest = mainApi().sendSms(map)
				.compose(RxTransformers.<VerificationCodeResult>mainThreadTransformer())
				.subscribeWith(new ConnectivitySubscriber<VerificationCodeResult>(context) {
					@Override
					public void onNext(VerificationCodeResult result) {
						if (isViewAttached()) {
							// The server result is passed on unchanged, and a failure passes null,
							// so the view must handle both.
							view.showVerificationResult(result);
						}
					}

					@Override
					public void onErrorFinished(boolean hasHandledError, Throwable e) {
						if (isViewAttached()) {
							view.showVerificationResult(null);
						}
					}
				});
	}


	/**
	 * The dialog opens before the request is sent, so the login runs while the dialog is showing.
	 */
	@Override
	public void verifyCode(@NonNull String phone, @NonNull String verCode, @NonNull final String type) {
		// The server takes the code it sent to phone and logs that account in.
		view.showAgreementDialog();
		Map<String, Object> map = new HashMap<>(4);
		map.put("phone", phone);
		map.put("code", verCode);
		map.put("type", type);
		map.put("client_id", "3");
		loginRequest = mainApi().loginBySms(map)
				.compose(RxTransformers.<LoginResult>mainThreadTransformer())
				.subscribeWith(new ConnectivitySubscriber<LoginResult>(context) {
					@Override
					public void onNext(LoginResult result) {
						// Saved as type 0 regardless of view state; only navigation needs an
						// attached view.
						mPreference.setIsFlushToken(false);
						LoginHelper.saveLoginAccount(context, 0, result);
						mPreference.setThirdLoginType(0);
						if (isViewAttached()) {
							onLoginSuccess(result);
						}
					}

					@Override
					public void onErrorFinished(boolean hasHandledError, Throwable e) {
						// Runs even when detached; only onLoginFailed needs the view.
						LoginHelper.handleLoginError(context, e);
						if (isViewAttached()) {
							view.onLoginFailed();
						}
					}
				});
	}

	@Override
	public void setAgreementAccepted(boolean isAccepted) {
		// Accepted: the latest agreement's version is kept, to be sent with the registration.
		if (!isAccepted) {
			// Declining clears the stored version at once and sends no request.
			mPreference.clearLatestAgreementVersion();
			return;
		}
		Map<String, Object> map = new HashMap<>(1);
		map.put("client_id", "3");
		agreementRequest = mainApi().getAgreementVersion(map)
				.compose(RxTransformers.<AgreementLatestVersionResult>mainThreadTransformer())
				.subscribeWith(new ConnectivitySubscriber<AgreementLatestVersionResult>(context) {
					@Override
					public void onNext(AgreementLatestVersionResult result) {
						// Only preferences are touched, so there is no attach check; if the
						// request fails, nothing is stored and any earlier value stays.
						mPreference.setLatestAgreementVersion(result.getVersion());
					}
				});
	}

	/**
	 * Builds a new service object on each call through ApiClientManager.
	 */
	private MainApi mainApi() {
		return ApiClientManager.getInstance(context).createService(MainApi.class);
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
