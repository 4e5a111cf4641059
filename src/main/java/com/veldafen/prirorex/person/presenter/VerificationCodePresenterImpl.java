/*
 * Presenter for the verification code step. It holds three pending subscriptions, for the code,
 * the authentication and the enterprise info, and disposes each that exists and is not yet
 * disposed once the base detach has run.
 */
package com.veldafen.prirorex.person.presenter;

import android.support.annotation.NonNull;

import com.veldafen.prirorex.data.AuthenticationResult;
import com.veldafen.prirorex.data.EnterpriseAuthInfo;
import com.veldafen.prirorex.data.VerificationCodeResult;
import com.veldafen.prirorex.person.contract.VerificationCodeContract;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

public class VerificationCodePresenterImpl extends VerificationCodeContract.VerificationCodePresenter {

    private ConnectivitySubscriber<VerificationCodeResult> verifyCodeCall;
    private ConnectivitySubscriber<AuthenticationResult> authCall;
    private ConnectivitySubscriber<EnterpriseAuthInfo> enterpriseAuthCall;

    @Override
    public void sendVerificationCode(@NonNull String account, int flag) {
    }

    @Override
    public void submitVerification(@NonNull String account, int authType, @NonNull String accountType, @NonNull String bankAccount, @NonNull String bankName, @NonNull String code, @NonNull String verifyCode, int flag) {
    }

    @Override
    public void reset() {
    }

    @Override
    public void detachView() {
        // The base detach runs before the subscriptions are disposed, the same order the other
        // presenters here use.
        super.detachView();
        if (verifyCodeCall != null && !verifyCodeCall.isDisposed()) {
            verifyCodeCall.dispose();
        }
        if (authCall != null && !authCall.isDisposed()) {
            authCall.dispose();
        }
        if (enterpriseAuthCall != null && !enterpriseAuthCall.isDisposed()) {
            enterpriseAuthCall.dispose();
        }
    }
}
