/*
 * Renews a saved login from its access and flush tokens, and loads one module's config. A
 * successful renewal is flagged as a token refresh and saved under the login type stored by the
 * last full login. A failure clears the stored login state and cookie. Both requests are held so
 * detachView can dispose them.
 */
package com.veldafen.prirorex.login.presenter;

import app.media.util.SignUtils;

import com.veldafen.prirorex.data.AccountInfo;
import com.veldafen.prirorex.data.LoginResult;
import com.veldafen.prirorex.data.SysConfigResult;
import com.veldafen.prirorex.login.contract.TokenLoginContract;
import com.veldafen.prirorex.login.session.LoginHelper;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

import app.preferences.AppPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ralledor.fury.utils.RxTransformers;

/**
 * token登录
 */
public class TokenLoginPresenterImpl extends TokenLoginContract.TokenLoginPresenter {

	private ConnectivitySubscriber<LoginResult> tokenLoginRequest;
	private ConnectivitySubscriber<SysConfigResult> sysConfigRequest;

	@Override
	public void loginWithToken(String accessToken, String flushToken) {
		// Loading is shown only while attached, but the request is sent either way.
		if (isViewAttached()) {
			view.showLoading();
		}
		final Map<String, Object> map = new HashMap<>(5);
		map.put("access_token", accessToken);
		map.put("flush_token", flushToken);
		map.put("client_id", "3");

		long time = System.currentTimeMillis();
		map.put("time", String.valueOf(time));
		// Signed the same way as the password login, from the same time value that is sent.
		String secret = SignUtils.sign("YOUR_APP_SECRET" + time);
		map.put("secret", secret);

		tokenLoginRequest = mApiService.flushSession(map)
				.compose(RxTransformers.<LoginResult>mainThreadTransformer())
				.subscribeWith(new ConnectivitySubscriber<LoginResult>(context) {
					@Override
					public void onNext(LoginResult loginResult) {
						// true marks a token refresh; every other login path sets false.
						mPreference.setIsFlushToken(true);
						// The type comes from the last full login: 0 after a password or SMS
						// login, and the platform ordinal plus one after a third-party login.
						int thirdLoginType = mPreference.getThirdLoginType();
						LoginHelper.saveLoginAccount(context, thirdLoginType, loginResult);
						if (!isViewAttached()) {
							return;
						}

						// For any other type, such as 3 from a third-party login, the account info
						// is replaced with the returned user name and an empty password.
						if (thirdLoginType == 0 || thirdLoginType == 4) {
							//这两种登录方式不在这里保存账号信息
						} else {
							mPreference.setAccountInfo(new AccountInfo(loginResult.getUser_name(), ""));
						}
						onLoginSuccess(loginResult);
					}

					@Override
					public void onErrorFinished(boolean hasHandledError, Throwable e2) {
						if (isViewAttached()) {
							// Only while attached is the state reset, the cookie emptied and the
							// view told; a failure after detach leaves the stored login as it was.
							LoginHelper.resetLoginState(context);
							AppPreferences.getInstance(context).setCookieValue("");
							view.onLoginFailed();
						}
					}

				});
	}

	@Override
	public void loadModuleConfig(final String module) {

		// Unlike the third-party screen, no loading indicator is shown for this request.
		this.sysConfigRequest = mApiService.getSysConfig(module, "3")
				.compose(RxTransformers.<SysConfigResult>mainThreadTransformer())
				.subscribeWith(new ConnectivitySubscriber<SysConfigResult>(context) {
					@Override
					public void onNext(SysConfigResult result) {
						if (!isViewAttached()){
							return;
						}
						List<SysConfigResult.Config> configs = result.getData();
						if (configs == null || configs.isEmpty()) {
							return;
						}
						// The first entry whose module matches is shown; no match or an empty list
						// shows nothing, and an error shows null.
						for (SysConfigResult.Config config : configs) {
							if (config.getModule().equals(module)) {
								view.showModuleConfig(config);
								break;
							}
						}
					}

					@Override
					public void onErrorFinished(boolean hasHandledError, Throwable e2) {
						super.onErrorFinished(hasHandledError, e2);
						if (!isViewAttached())return;
						view.showModuleConfig(null);
					}
				});
	}

	private void onLoginSuccess(LoginResult result) {
		LoginHelper.applyLoginSession(context, result);
		view.navigateToMain();
	}

	@Override
	public void detachView() {
		super.detachView();
		if (tokenLoginRequest != null && !tokenLoginRequest.isDisposed()) {
			tokenLoginRequest.dispose();
		}
		if (this.sysConfigRequest!=null&&!this.sysConfigRequest.isDisposed()){
			this.sysConfigRequest.dispose();
		}
	}

}
