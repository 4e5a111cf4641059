/*
 * Sends a registration request built from six arguments. On success it stores the result as an
 * account login of type 0 and applies its session before telling the view. The pending request is
 * held in loginRequest so detachView can cancel it.
 */
package com.veldafen.prirorex.login.presenter;

import com.veldafen.prirorex.data.LoginResult;
import com.veldafen.prirorex.login.contract.PasswordLoginContract;
import com.veldafen.prirorex.login.session.LoginHelper;
import com.veldafen.network.ApiClientManager;
import com.veldafen.network.api.MainApi;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

import java.util.HashMap;
import java.util.Map;

import me.ralledor.fury.utils.RxTransformers;

/**
 * 密码登录
 */
public class PasswordLoginPresenterImpl extends PasswordLoginContract.PasswordLoginPresenter {
    private ConnectivitySubscriber<LoginResult> loginRequest;

    @Override
    public void loginWithDevice(@android.support.annotation.NonNull String deviceId, @android.support.annotation.NonNull final String device_info, @android.support.annotation.NonNull String userName, @android.support.annotation.NonNull String roleId, String fingerprint, int thirdType) {
        // RegisterActivity passes (phone, code, code index, password, promotion code, agreement version).
        Map<String, Object> map = new HashMap<>(8);
        map.put("phone", deviceId);
        map.put("code", device_info);
        // The code index and promotion code are optional: a null value leaves the key out of the
        // request instead of sending null.
        if (userName != null) {
            map.put("index", userName);
        }
        map.put("password", roleId);
        if (fingerprint != null) {
            map.put("promotion_code", fingerprint);
        }
        // agreement_version is sent as an int; client_id is the string "3" on every call.
        map.put("agreement_version", thirdType);
        map.put("client_id", "3");
        // Each call replaces loginRequest, so detachView disposes only the latest request; replies
        // arrive on the main thread.
        loginRequest = ApiClientManager.getInstance(context).createService(MainApi.class).register(map)
                .compose(RxTransformers.<LoginResult>mainThreadTransformer())
                .subscribeWith(new ConnectivitySubscriber<LoginResult>(context) {
                    @Override
                    public void onNext(LoginResult result) {
                        // The new account is logged in at once, as after a password login.
                        LoginHelper.saveLoginAccount(context, 0, result);
                        LoginHelper.applyLoginSession(context, result);
                        // The account and session are saved even after the view has gone; only the
                        // view call depends on it.
                        if (isViewAttached()) {
                            view.showLoading();
                        }
                    }

                    @Override
                    public void onErrorFinished(boolean hasHandledError, Throwable e) {
                        if (isViewAttached()) {
                            view.hideLoading3();
                        }
                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        // Disposing after detach keeps a late reply from reaching a presenter with no view.
        if (loginRequest!=null&&!loginRequest.isDisposed()){
            loginRequest.dispose();
        }
    }
}
