/*
 * Fetches system configuration and shows the entry for one module. fetchConfig is saveConfig with
 * the spinner on. The loading flag decides whether the spinner is shown and later hidden, so
 * passing false fetches without touching it.
 */
package com.veldafen.prirorex.evidence.presenter;

import com.veldafen.prirorex.data.SysConfigResult;
import com.veldafen.prirorex.evidence.contract.SysConfigContract;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

import me.ralledor.fury.utils.RxTransformers;

import java.util.List;

public class SysConfigPresenter extends SysConfigContract.SysConfigPresenter {
    /**
     * Latest config request, disposed on detach.
     */
    private ConnectivitySubscriber<SysConfigResult> configCall;

    @Override
    public void fetchConfig(String module) {
        saveConfig(module, true);
    }

    @Override
    public void saveConfig(final String module, boolean loading) {
        if (loading) {
            view.showLoading();
        }
        configCall = mApiService.getSysConfig(module, "3")
                .compose(RxTransformers.mainThreadTransformer())
                .subscribeWith(new ConnectivitySubscriber<SysConfigResult>(context) {
                    @Override
                    public void onNext(SysConfigResult result) {
                        if (isViewAttached()) {
                            if (loading) {
                                view.hideLoading();
                            }
                            List<SysConfigResult.Config> configs = result.getData();
                            // Empty or missing data returns without calling showConfig, unlike the
                            // error path, which sends null.
                            if (null == configs || configs.isEmpty()) {
                                return;
                            }

                            // The first config whose module equals the requested one is shown;
                            // later entries for the same module are ignored.
                            for (SysConfigResult.Config config : configs) {
                                if (config.getModule().equals(module)) {
                                    view.showConfig(config);
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onErrorFinished(boolean success, Throwable e) {
                        super.onErrorFinished(success, e);
                        if (isViewAttached()) {
                            if (loading) {
                                view.hideLoading();
                            }
                            // A null config tells the view the request failed; the cast fixes the
                            // argument's type for this call.
                            view.showConfig((SysConfigResult.Config)null);
                        }
                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        if (null != configCall && !configCall.isDisposed()) {
            configCall.dispose();
        }
    }
}
