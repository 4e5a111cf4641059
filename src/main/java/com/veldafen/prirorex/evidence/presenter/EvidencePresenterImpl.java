/*
 * Sends web-task requests and loads module configuration for them. cancelTask posts a new web task
 * built from a url, the fixed type TYPE_URL and a browse value, then gives the returned task to
 * the view with its url and title both set to that url. fetchTask requests system config for a
 * module and shows the first entry whose module matches. Each subscription is kept in its own
 * field so detachView can dispose whichever one is still live.
 */
package com.veldafen.prirorex.evidence.presenter;

import com.veldafen.prirorex.data.SysConfigResult;
import com.veldafen.prirorex.data.WebTaskInfo;
import com.veldafen.prirorex.evidence.contract.WebTaskContract;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ralledor.fury.utils.RxTransformers;

/**
 * 提交url实现
 */
public class EvidencePresenterImpl extends WebTaskContract.WebTaskPresenter {

    /**
     * Sent as the string "1" in the type field of the request map, not as an int.
     */
    public static final int TYPE_URL = 1;
    private ConnectivitySubscriber<WebTaskInfo> webTaskSubscription;
    private ConnectivitySubscriber<SysConfigResult> configSubscription;

    @Override
    public void cancelTask(final String url, final int browse) {
        Map<String, Object> map = new HashMap<>();
        map.put("url", url);
        map.put("type", "" + TYPE_URL);
        map.put("browse", browse);

        webTaskSubscription = mApiService.createWebTask(map)
            .compose(RxTransformers.mainThreadTransformer())
            .subscribeWith(new ConnectivitySubscriber<WebTaskInfo>(context) {
                @Override
                public void onNext(WebTaskInfo webTaskInfo) {
                    if (isViewAttached()) {
                        webTaskInfo.setUrl(url);
                        webTaskInfo.setTitle(url);
                        view.showTask(webTaskInfo);
                    }
                }
            });
    }

    @Override
    public void fetchTask(final String module) {
        view.showLoading();

        configSubscription = mApiService.getSysConfig(module, "3")
            .compose(RxTransformers.mainThreadTransformer())
            .subscribeWith(new ConnectivitySubscriber<SysConfigResult>(context) {
                @Override
                public void onNext(SysConfigResult sysConfigResult) {
                    if (isViewAttached()) {
                        view.hideLoading();
                        List<SysConfigResult.Config> data = sysConfigResult.getData();
                        // If the data list is null or empty, or no config matches the module,
                        // loading is hidden and nothing else is shown.
                        if (data != null && !data.isEmpty()) {
                            for (SysConfigResult.Config config : data) {
                                // Only the first match is shown; the return stops the scan there.
                                if (config.getModule().equals(module)) {
                                    view.showTaskConfig(config);
                                    return;
                                }
                            }

                        }
                    }
                }

                @Override
                public void onErrorFinished(boolean isNetworkError, Throwable e) {
                    super.onErrorFinished(isNetworkError, e);
                    if (isViewAttached()) {
                        view.hideLoading();
                    }
                }
            });
    }

    @Override
    public void detachView() {
        super.detachView();
        // Each field is checked separately because either request may never have been started, or
        // may already be disposed.
        if (webTaskSubscription != null && !webTaskSubscription.isDisposed()) {
            webTaskSubscription.dispose();
        }
        if (configSubscription != null && !configSubscription.isDisposed()) {
            configSubscription.dispose();
        }
    }


}
