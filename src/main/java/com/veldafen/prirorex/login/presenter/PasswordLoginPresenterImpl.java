package com.veldafen.prirorex.login.presenter;

import com.veldafen.prirorex.data.LoginResult;
import com.veldafen.prirorex.login.contract.PasswordLoginContract;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

/**
 * 密码登录
 */
public class PasswordLoginPresenterImpl extends PasswordLoginContract.PasswordLoginPresenter {
    private ConnectivitySubscriber<LoginResult> loginRequest;

    @Override
    public void loginWithDevice(@android.support.annotation.NonNull String deviceId, @android.support.annotation.NonNull final String device_info, @android.support.annotation.NonNull String userName, @android.support.annotation.NonNull String roleId, String fingerprint, int thirdType) {
    }

    @Override
    public void detachView() {
        super.detachView();
        if (loginRequest!=null&&!loginRequest.isDisposed()){
            loginRequest.dispose();
        }
    }
}
