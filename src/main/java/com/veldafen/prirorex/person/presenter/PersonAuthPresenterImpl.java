/*
 * Presenter for personal authentication that keeps one pending subscription and disposes it, if it
 * exists and is not yet disposed, after the base detach runs.
 */
package com.veldafen.prirorex.person.presenter;

import com.veldafen.prirorex.data.AuthenticationResult;
import com.veldafen.prirorex.person.contract.PersonAuthContract;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

/**
 * 个人认证
 */
public class PersonAuthPresenterImpl extends PersonAuthContract.PersonAuthPresenter {

    private ConnectivitySubscriber<AuthenticationResult> authCall;

    @Override
    public void submitAuthCode(String authCode) {
    }

    @Override
    public void detachView() {
        super.detachView();
        if (authCall != null && !authCall.isDisposed()) {
            authCall.dispose();
        }
    }
}
