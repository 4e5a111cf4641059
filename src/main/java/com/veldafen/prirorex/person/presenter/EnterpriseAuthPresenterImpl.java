/*
 * Presenter for enterprise authentication that holds two pending network subscriptions and cancels
 * them when its view detaches. detachView runs the base detach first. It then disposes each
 * subscription that exists and is not yet disposed, so no further callbacks arrive for that
 * request.
 */
package com.veldafen.prirorex.person.presenter;

import com.veldafen.prirorex.data.AuthenticationResult;
import com.veldafen.prirorex.data.EnterpriseAuthInfo;
import com.veldafen.prirorex.person.contract.EnterpriseAuthContract;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

/**
 * 企业认证
 */
public class EnterpriseAuthPresenterImpl extends EnterpriseAuthContract.EnterpriseAuthPresenter {

    /**
     * Both calls go through detachView. A new call field needs the same null and isDisposed() check there.
     */
    private ConnectivitySubscriber<AuthenticationResult> authCall;
    /**
     * Subscription for the enterprise info request; it stays null until it is assigned.
     */
    private ConnectivitySubscriber<EnterpriseAuthInfo> enterpriseAuthCall;

    @Override
    public void loadAuthInfo() {

    }

    @Override
    public void submitEnterpriseAuth(String companyName, String companyNo, int area, String legalPerson
            , String legalPersonCardNo, String legalPersonPhoneNumber, String address, String bankName
            , String bankNo, String bankMobile) {
    }

    @Override
    public void resubmitEnterpriseAuth(String companyName, String companyNo, int area, String legalPerson
            , String legalPersonCardNo, String legalPersonPhoneNumber, String address, String bankName
            , String bankNo, String bankMobile) {
    }

    @Override
    public void detachView() {
        super.detachView();
        // The null check covers a detach before any request was made, and the isDisposed check
        // skips subscriptions that were already disposed.
        if (authCall != null && !authCall.isDisposed()) {
            authCall.dispose();
        }
        if (enterpriseAuthCall != null && !enterpriseAuthCall.isDisposed()) {
            enterpriseAuthCall.dispose();
        }
    }
}
