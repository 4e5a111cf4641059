/*
 * Runs two home-screen requests. loadData asks for an app update with a timestamped, signed
 * parameter map and stores the hasNewVersion flag in preferences. searchByType fetches a user
 * profile by card number, stores it and the current login account in the local database, then has
 * the view hide loading and refresh its list. detachView disposes whichever stored subscription is
 * still active.
 */
package com.veldafen.prirorex.home.presenter;

import app.storage.DatabaseManager;
import app.storage.TransferRecordStore;
import app.media.util.SignUtils;

import com.veldafen.prirorex.data.UpdateInfo;
import com.veldafen.prirorex.data.dao.LoginAccount;
import com.veldafen.prirorex.data.dao.UserInfo;
import com.veldafen.prirorex.home.contract.SearchContract;
import com.veldafen.network.subscriber.BaseSubscriber;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

import java.util.HashMap;
import java.util.Map;

import me.ralledor.fury.utils.RxTransformers;

public class MainPresenter extends SearchContract.SearchPresenter {
    private BaseSubscriber<UpdateInfo> updateCall;
    private ConnectivitySubscriber userInfoCall;

    @Override
    public void loadData() {
        // App update
        Map<String, Object> secret = new HashMap<>();
        secret.put("client_id", "3");
        String timestamp = String.valueOf(System.currentTimeMillis());
        secret.put("time", timestamp);
        // The timestamp string goes into "time" and is appended to the signed text, so both carry
        // the same value.
        String str = "CLIENT_SECRET_PLACEHOLDER" + timestamp;
        String header = SignUtils.sign(str);
        secret.put("secret", header);
        updateCall = (BaseSubscriber<UpdateInfo>) mApiService.getUpdateVersion(secret)
                .compose(RxTransformers.mainThreadTransformer())
                .subscribeWith(new BaseSubscriber<UpdateInfo>(context) {

                    @Override
                    public void onSuccess(UpdateInfo updateInfo) {
                        // Only the preference write is gated on an attached view, so an update
                        // result that arrives after detach is dropped. Errors have no override
                        // here and get BaseSubscriber's default handling.
                        if (isViewAttached()){
                            mPreference.setHasNewVersion(updateInfo.hasNewVersion());
                        }
                    }
                });
    }

    @Override
    public void searchByType(String cardNo) {
        // With no attached view no request is started, so userInfoCall keeps its previous value.
        if (!isViewAttached()) return;
        // 查询用户信息
        userInfoCall = mApiService.getUserProfile(cardNo)
                .compose(RxTransformers.mainThreadTransformer())
                .subscribeWith(new ConnectivitySubscriber<UserInfo>(context) {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // 更新数据
                        DatabaseManager.getInstance().getDaoSession().getUserInfoDao().insertOrReplace(userInfo);
                        // The current account is read from TransferRecordStore and written back
                        // with update. These database writes run even after detach, because only
                        // the UI calls below are guarded.
                        LoginAccount account = TransferRecordStore.getInstance().getCurrentAccount();
                        DatabaseManager.getInstance().getDaoSession().getLoginAccountDao().update(account);
                        if (isViewAttached()) {
                            view.hideLoading();
                            view.refreshList();
                        }
                    }

                    @Override
                    public void onErrorFinished(boolean isCancelNetwork, Throwable throwable) {
                        // On failure, loading is hidden but the list is not refreshed, so it keeps
                        // its earlier data.
                        super.onErrorFinished(isCancelNetwork, throwable);
                        if (isViewAttached()) {
                            view.hideLoading();
                        }
                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        if (null != userInfoCall && !userInfoCall.isDisposed()) {
            userInfoCall.dispose();
        }
        if (null != updateCall && !updateCall.isDisposed()) {
            updateCall.dispose();
        }
    }
}
