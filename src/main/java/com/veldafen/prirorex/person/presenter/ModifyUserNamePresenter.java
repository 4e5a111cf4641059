/*
 * Sends a new user name to the server and, on success, renames the user in local storage before
 * telling the view. onSuccess updates the current LoginAccount row in the database, then rewrites
 * the saved AccountInfo with the new name and the old password. Each of these steps is skipped
 * when its record is missing. Errors only report false to the view and leave local data untouched.
 */
package com.veldafen.prirorex.person.presenter;

import android.content.Context;

import app.storage.DatabaseManager;

import com.veldafen.prirorex.data.AccountInfo;
import com.veldafen.prirorex.data.BooleanResult;
import com.veldafen.prirorex.data.dao.LoginAccount;
import com.veldafen.prirorex.person.contract.BooleanCheckContract;
import com.veldafen.network.ApiClientManager;
import com.veldafen.network.api.MainApi;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

import javax.inject.Inject;

import me.ralledor.fury.utils.RxTransformers;

public class ModifyUserNamePresenter extends BooleanCheckContract.BooleanCheckPresenter {

    @Inject
    Context mContext;

    private ConnectivitySubscriber<BooleanResult> booleanCall;

    @Override
    public void checkAccount(String name) {
        // Calls changeUserName; reaching onSuccess counts as success, and the BooleanResult body
        // is not read.
        booleanCall = ApiClientManager.getInstance(context).createService(MainApi.class)
                .changeUserName(name)
                .compose(RxTransformers.<BooleanResult>mainThreadTransformer())
                .subscribeWith(new ConnectivitySubscriber<BooleanResult>(context) {
                    @Override
                    public void onSuccess(BooleanResult result) {
                        // 本地的当前账号随之改名，"我的"页显示新用户名
                        LoginAccount account = mDaoHelper.getCurrentAccount();
                        if (account != null) {
                            account.setUserName(name);
                            DatabaseManager.getInstance().getDaoSession().getLoginAccountDao().update(account);
                        }
                        // 保存的登录账号也随之改名，账号管理页显示新用户名
                        AccountInfo saved = mPreference.getAccountInfo();
                        if (saved != null) {
                            // A new AccountInfo is built rather than the saved one edited, keeping
                            // the stored password and swapping in the name.
                            mPreference.setAccountInfo(new AccountInfo(name, saved.getPassword()));
                        }
                        // The local updates run even if the view has already detached; only the
                        // view call depends on it being attached.
                        if (isViewAttached()) {
                            view.showCheckResult(true);
                        }
                    }

                    @Override
                    public void onErrorFinished(boolean toasted, Throwable e) {
                        if (isViewAttached()) {
                            view.showCheckResult(false);
                        }
                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        if (booleanCall != null && !booleanCall.isDisposed()) {
            booleanCall.dispose();
        }
    }
}
