/*
 * Asks the server whether a newer version exists and hands the answer to the view. checkUpdate
 * builds a signed request. On success it stores the new-version flag in preferences and passes the
 * result on; on failure it passes null. detachView disposes the pending request.
 */
package com.veldafen.prirorex.update.impl;

import app.media.util.SignUtils;

import com.veldafen.prirorex.data.UpdateInfo;
import com.veldafen.prirorex.update.contract.UpdateContract;
import com.veldafen.network.subscriber.BaseSubscriber;

import java.util.HashMap;
import java.util.Map;

import me.ralledor.fury.utils.RxTransformers;

/**
 * 检查更新，签名方式与首页的更新检查（MainPresenter）相同。
 */
public class UpdatePresenterImpl extends UpdateContract.UpdatePresenter {

    private BaseSubscriber<UpdateInfo> updateCall;

    @Override
    public void checkUpdate() {
        // The request carries a client id, the current time in milliseconds, and a signature over
        // a fixed prefix followed by that same time string, so time and signature must come from
        // the one timestamp.
        Map<String, Object> secret = new HashMap<>();
        secret.put("client_id", "3");
        String timestamp = String.valueOf(System.currentTimeMillis());
        secret.put("time", timestamp);
        secret.put("secret", SignUtils.sign("CLIENT_SECRET_PLACEHOLDER" + timestamp));
        updateCall = mApiService.getUpdateVersion(secret)
                .compose(RxTransformers.mainThreadTransformer())
                .subscribeWith(new BaseSubscriber<UpdateInfo>(context) {
                    @Override
                    public void onNext(UpdateInfo updateInfo) {
                        if (isViewAttached()) {
                            // The flag is stored only while a view is attached, so a result that
                            // arrives after detach is not saved either.
                            mPreference.setHasNewVersion(updateInfo.hasNewVersion());
                            view.onUpdateInfo(updateInfo);
                        }
                    }

                    @Override
                    public void onErrorFinished(boolean toasted, Throwable e) {
                        // 查询失败时 view 收到 null，检查更新页随即关闭
                        if (isViewAttached()) {
                            view.onUpdateInfo(null);
                        }
                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        // Guards against detaching before checkUpdate was ever called, and against disposing
        // twice.
        if (updateCall != null && !updateCall.isDisposed()) {
            updateCall.dispose();
        }
    }
}
