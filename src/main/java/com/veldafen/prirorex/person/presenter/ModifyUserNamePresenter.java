package com.veldafen.prirorex.person.presenter;

import android.content.Context;

import com.veldafen.prirorex.data.BooleanResult;
import com.veldafen.prirorex.person.contract.BooleanCheckContract;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

import javax.inject.Inject;

public class ModifyUserNamePresenter extends BooleanCheckContract.BooleanCheckPresenter {

    /**
     * Package-private, so that an injector in this package can assign it directly.
     */
    @Inject
    Context mContext;

    /**
     * detachView handles this call when it is non-null.
     */
    private ConnectivitySubscriber<BooleanResult> booleanCall;

    @Override
    public void checkAccount(String name) {
    }

    @Override
    public void detachView() {
        super.detachView();
        if (booleanCall != null && !booleanCall.isDisposed()) {
            booleanCall.dispose();
        }
    }
}
