/*
 * Runs the home screen's system-config and banner requests. loadSysConfig shows loading, fetches
 * every config for a module and gives the view the first entry whose module matches, or null on
 * error. loadBanners builds a timestamped, signed parameter map and gives the banner list to the
 * view, or null on error. Both subscriptions are stored in fields so that detachView can dispose
 * them.
 */
package com.veldafen.prirorex.home.presenter;

import app.media.util.SignUtils;

import com.veldafen.prirorex.data.BannerList;
import com.veldafen.prirorex.data.SysConfigResult;
import com.veldafen.prirorex.home.contract.BannerContract;
import com.veldafen.network.subscriber.BaseSubscriber;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ralledor.fury.utils.RxTransformers;

public class HomeConfigPresenter extends BannerContract.BannerPresenter {
    /**
     * Typed as ConnectivitySubscriber so that detachView can call isDisposed on it before
     * disposing.
     */
    private ConnectivitySubscriber<SysConfigResult> configCall;
    private BaseSubscriber bannerCall;

    @Override
    public void loadSysConfig(final String module) {
        // Loading is hidden in both callbacks, but only while a view is attached.
        view.showLoading();
        // 系统配置查询
        configCall = mApiService.getSysConfig(module, "3")
                .compose(RxTransformers.mainThreadTransformer())
                .subscribeWith(new ConnectivitySubscriber<SysConfigResult>(context) {
                    @Override
                    public void onSuccess(SysConfigResult data) {
                        if (isViewAttached()) {
                            view.hideLoading();
                            List<SysConfigResult.Config> config = data.getData();
                            // A null or empty list returns after hideLoading without calling
                            // showSysConfig, so the view gets no config callback at all here. The
                            // error path, by contrast, sends null.
                            if (config == null || config.isEmpty()) {
                                return;
                            }
                            // Linear scan that shows only the first entry whose module equals the
                            // requested one. For example, with entries for modules A, B, B and
                            // module B, the first B is shown and the second is ignored. With no
                            // match, nothing is shown.
                            for (SysConfigResult.Config conf: config) {
                                if (conf.getModule().equals(module)) {
                                    view.showSysConfig(conf);
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onErrorFinished(boolean isCancelNetwork, Throwable throwable) {
                        // Runs the base subscriber's own error handling first, then clears the
                        // view's config with null.
                        super.onErrorFinished(isCancelNetwork, throwable);
                        if (isViewAttached()) {
                            view.hideLoading();
                            view.showSysConfig(null);
                        }
                    }
                });
    }

    @Override
    public void loadBanners() {
        // 广告查询
        Map<String, Object> secret = new HashMap<>();
        secret.put("type", "3");
        secret.put("client_id", "3");
        // One timestamp feeds both the "time" value and the signed string, so the two always
        // agree. Reading currentTimeMillis twice could make them differ by a few milliseconds.
        long timestamp = System.currentTimeMillis();
        secret.put("time", String.valueOf(timestamp));
        String str = "CLIENT_SECRET_PLACEHOLDER" + timestamp;
        // The signature of the fixed prefix plus the timestamp is sent in the map under "secret",
        // not as a request header.
        String header = SignUtils.sign(str);
        secret.put("secret", header);

        bannerCall = mApiService.getBannerList(secret)
                .compose(RxTransformers.mainThreadTransformer())
                .subscribeWith(new BaseSubscriber<BannerList>(context) {
                    @Override
                    public void onSuccess(BannerList data) {
                        if (isViewAttached()) {
                            view.showBanners(data);
                        }
                    }

                    @Override
                    public void onErrorFinished(boolean isCancelNetwork, Throwable throwable) {
                        if (isViewAttached()) {
                            // Null tells the view the banners could not be loaded.
                            view.showBanners(null);
                        }
                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        // bannerCall is handled whenever set; configCall only when its isDisposed() check is false.
        if (null != bannerCall) {
            bannerCall.dispose();
        }
        if (null != configCall && !configCall.isDisposed()) {
            configCall.dispose();
        }
    }
}
