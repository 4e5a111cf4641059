/*
 * Fetches system configuration for one module and loads the user's profile into the local
 * database. fetchSysConfig shows a loading indicator and requests the config with a fixed second
 * argument. On success it hides the indicator and passes the first config whose module matches to
 * the view; on error it only hides the indicator. loadUserInfo runs in the background with no view
 * callbacks, storing the profile and rewriting the current login account row. detachView disposes
 * any of the three subscriptions that is not yet disposed.
 */
package com.veldafen.prirorex.person.presenter;

import android.annotation.SuppressLint;

import com.veldafen.prirorex.data.AgreementLatestVersionResult;
import com.veldafen.prirorex.data.SysConfigResult;
import com.veldafen.prirorex.data.dao.LoginAccount;
import com.veldafen.prirorex.data.dao.UserInfo;
import com.veldafen.prirorex.person.contract.SysConfigContract;
import com.veldafen.network.subscriber.BaseSubscriber;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

import app.storage.DatabaseManager;
import app.storage.TransferRecordStore;

import java.util.List;

import me.ralledor.fury.utils.RxTransformers;

/**
 * 获取系统配置
 */
public class SysConfigPresenterImpl extends SysConfigContract.SysConfigPresenter {

    private BaseSubscriber<UserInfo> userInfoCall;
    private ConnectivitySubscriber<AgreementLatestVersionResult> agreementLatestCall;
    private ConnectivitySubscriber<SysConfigResult> sysConfigCall;

    @Override
    public void onStart() {
    }

    @SuppressLint("CheckResult")
    @Override
    public void onStop() {
    }

    @Override
    public void fetchSysConfig(String module) {
        // If the view detaches before the response arrives, neither callback hides this indicator,
        // because both check isViewAttached first.
        view.showLoading();
        sysConfigCall = mApiService
                .getSysConfig(module, "3")
                .compose(RxTransformers.mainThreadTransformer())
                .subscribeWith(new ConnectivitySubscriber<SysConfigResult>(context) {

                    @Override
                    public void onSuccess(SysConfigResult result) {
                        if (isViewAttached()) {
                            view.hideLoading();
                            List<SysConfigResult.Config> configs = result.getData();
                            // A null or empty list, or a list with no matching module, hides the
                            // indicator and makes no showSysConfig call.
                            if (configs != null && !configs.isEmpty()) {
                                for (SysConfigResult.Config config : configs) {
                                    // Only the first config whose module equals the requested one
                                    // is shown; any later duplicates are ignored.
                                    if (config.getModule().equals(module)) {
                                        view.showSysConfig(config);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onErrorFinished(boolean netCode, Throwable t) {
                        super.onErrorFinished(netCode, t);
                        if (isViewAttached()) {
                            view.hideLoading();
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadUserInfo(String userId) {
        // 保存用户信息并更新当前登录账号
        userInfoCall = mApiService
                .getUserProfile(userId)
                .compose(RxTransformers.backgroundTransformer())
                .subscribeWith(new BaseSubscriber<UserInfo>(context) {

                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // greenDAO's insertOrReplace overwrites a stored row with the same key, so
                        // repeated loads replace the profile instead of adding rows.
                        DatabaseManager.getInstance().getDaoSession().getUserInfoDao().insertOrReplace(userInfo);
                        LoginAccount loginAccount = TransferRecordStore.getInstance().getCurrentAccount();
                        // Writes back the current account exactly as TransferRecordStore holds it;
                        // this runs on the scheduler set by backgroundTransformer and never checks
                        // the view.
                        DatabaseManager.getInstance().getDaoSession().getLoginAccountDao().update(loginAccount);
                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        if (userInfoCall != null && !userInfoCall.isDisposed()) {
            userInfoCall.dispose();
        }

        if (agreementLatestCall != null && !agreementLatestCall.isDisposed()) {
            agreementLatestCall.dispose();
        }

        if (sysConfigCall != null && !sysConfigCall.isDisposed()) {
            sysConfigCall.dispose();
        }
    }
}
