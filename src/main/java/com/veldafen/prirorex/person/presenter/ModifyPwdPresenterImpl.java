package com.veldafen.prirorex.person.presenter;

import android.content.Context;

import com.veldafen.prirorex.data.UserNameResult;
import com.veldafen.prirorex.person.contract.ModifyPwdContract;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

import javax.inject.Inject;

/**
 * 修改密码
 */
public class ModifyPwdPresenterImpl extends ModifyPwdContract.ModifyPwdPresenter {

    /**
     * Filled by ModifyPwdPresenterImpl_MembersInjector from its own provider, separate from the
     * base class's context.
     */
    @Inject
    Context mContext;

    private ConnectivitySubscriber<UserNameResult> userNameCall;

    @Override
    public void submitNewPassword(String oldPwd, String newPwd) {
    }

    @Override
    public void detachView() {
        super.detachView();
        if (userNameCall != null && !userNameCall.isDisposed()) {
            userNameCall.dispose();
        }
    }
}
