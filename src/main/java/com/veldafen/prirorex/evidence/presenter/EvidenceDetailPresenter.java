/*
 * Loads one remote evidence record by id and shows it, with a loading indicator around the
 * request. The subscription is not stored, so nothing cancels it on detach; each callback instead
 * checks isViewAttached before touching the view.
 */
package com.veldafen.prirorex.evidence.presenter;

import android.annotation.SuppressLint;

import com.veldafen.prirorex.data.RemoteEvidenceInfo;
import com.veldafen.prirorex.evidence.contract.RemoteEvidenceContract;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

import me.ralledor.fury.utils.RxTransformers;

@SuppressLint("CheckResult")
public class EvidenceDetailPresenter extends RemoteEvidenceContract.RemoteEvidencePresenter {

    @Override
    public void fetchDetail(String id) {
        // Nothing is requested when no view is attached, so showLoading is never called without a
        // view.
        if (!isViewAttached()) {
            return;
        }

        view.showLoading();
        mApiService.getFileDetail(id)
                .compose(RxTransformers.mainThreadTransformer())
                .subscribeWith(new ConnectivitySubscriber<RemoteEvidenceInfo>(context) {
                    @Override
                    public void onNext(RemoteEvidenceInfo info) {
                        if (isViewAttached()) {
                            view.hideLoading();
                            view.showDetail(info);
                        }
                    }

                    @Override
                    public void onErrorFinished(boolean success, Throwable e) {
                        // super runs first so the subscriber's own error handling still happens
                        // before the spinner is hidden.
                        super.onErrorFinished(success, e);
                        if (isViewAttached()) {
                            view.hideLoading();
                        }
                    }
                });
    }
}
