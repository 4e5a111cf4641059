/*
 * Sends the old and new passwords to the change-password endpoint and tells the view whether the
 * change succeeded. The result body is not read: reaching onSuccess counts as success, and the
 * error path reports false. The pending call is disposed when the view detaches.
 */
package com.veldafen.prirorex.person.presenter;

import android.content.Context;

import com.veldafen.prirorex.data.UserNameResult;
import com.veldafen.prirorex.person.contract.ModifyPwdContract;
import com.veldafen.network.ApiClientManager;
import com.veldafen.network.api.MainApi;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import me.ralledor.fury.utils.RxTransformers;

/**
 * 修改密码
 */
public class ModifyPwdPresenterImpl extends ModifyPwdContract.ModifyPwdPresenter {

    /**
     * Set by ModifyPwdPresenterImpl_MembersInjector from its own provider, separate from the
     * inherited context that the request below uses.
     */
    @Inject
    Context mContext;

    private ConnectivitySubscriber<UserNameResult> userNameCall;

    @Override
    public void submitNewPassword(String oldPwd, String newPwd) {
        // Both values are sent exactly as given; nothing here checks for empty passwords or for
        // old and new being equal.
        Map<String, Object> params = new HashMap<>();
        params.put("old_password", oldPwd);
        params.put("new_password", newPwd);
        // 服务器的错误（如原密码错误）由 ConnectivitySubscriber 提示，页面保持打开
        userNameCall = ApiClientManager.getInstance(context).createService(MainApi.class)
                .changePassword(params)
                .compose(RxTransformers.<UserNameResult>mainThreadTransformer())
                .subscribeWith(new ConnectivitySubscriber<UserNameResult>(context) {
                    @Override
                    public void onSuccess(UserNameResult result) {
                        if (isViewAttached()) {
                            view.showModifyResult(true);
                        }
                    }

                    @Override
                    public void onErrorFinished(boolean toasted, Throwable e) {
                        if (isViewAttached()) {
                            view.showModifyResult(false);
                        }
                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        if (userNameCall != null && !userNameCall.isDisposed()) {
            userNameCall.dispose();
        }
    }
}
