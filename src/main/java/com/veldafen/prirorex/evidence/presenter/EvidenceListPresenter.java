/*
 * Drives a remote evidence list screen through two API calls. queryList fetches remote evidence
 * with the given params and hands the list to the view, while loadList sends the ids of the given
 * items to deleteFilesByType and reports the result along with those same items. Both requests are
 * moved to the main thread by RxTransformers.mainThreadTransformer, and every callback checks
 * isViewAttached before touching the view. The single disposable field is shared by both methods,
 * holds only the most recent subscription, and is what detachView disposes.
 */
package com.veldafen.prirorex.evidence.presenter;

import android.annotation.SuppressLint;

import com.veldafen.prirorex.data.FileStateResult;
import com.veldafen.prirorex.data.ListInfo;
import com.veldafen.prirorex.data.RemoteEvidenceInfo;
import com.veldafen.prirorex.evidence.contract.RemoteEvidenceListContract;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

import java.util.List;
import java.util.Map;

import me.ralledor.fury.utils.RxTransformers;

public class EvidenceListPresenter extends RemoteEvidenceListContract.RemoteEvidenceListPresenter {

    /**
     * Overwritten by each queryList or loadList call, so an earlier request that is still running
     * is no longer reachable from here.
     */
    private ConnectivitySubscriber disposable;

    @Override
    public void queryList(Map<String, Object> params, boolean showLoading) {
        if (isViewAttached()) {
            // Loading is shown only on request, but both callbacks call hideLoading regardless of
            // showLoading.
            if (showLoading) {
                view.showLoading();
            }
            disposable = mApiService.queryFileList(params)
                .compose(RxTransformers.mainThreadTransformer())
                .subscribeWith(new ConnectivitySubscriber<ListInfo<RemoteEvidenceInfo>>(context) {
                    @Override
                    public void onNext(ListInfo<RemoteEvidenceInfo> evidenceInfoList) {
                        if (isViewAttached()) {
                            view.hideLoading();
                            view.showList(evidenceInfoList);
                        }
                    }

                    @Override
                    public void onErrorFinished(boolean isNetworkError, Throwable e) {
                        if (isViewAttached()) {
                            view.hideLoading();
                            // Any failure reaches the view as a null list, through the same call
                            // used for success.
                            view.showList(null);
                        }
                    }
                });
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadList(final List<RemoteEvidenceInfo> list) {
        if (isViewAttached()) {
            view.showLoading();
            String remoteIds = "";

            // Joins the ids with commas and no trailing comma: ids 7, 9 and 12 give "7,9,12". An
            // empty list leaves the string empty and the request is still sent.
            for (int i = 0; i < list.size(); i++) {
                RemoteEvidenceInfo imageInfo = list.get(i);
                if (i != list.size() - 1) {
                    remoteIds += imageInfo.getId() + ",";
                } else {
                    remoteIds += imageInfo.getId();
                }
            }

            disposable = mApiService.deleteFilesByType(remoteIds, 0)
                .compose(RxTransformers.mainThreadTransformer())
                .subscribeWith(new ConnectivitySubscriber<FileStateResult>(context) {

                    @Override
                    public void onNext(FileStateResult fileStateResult) {
                        if (isViewAttached()) {
                            view.hideLoading();
                            // The view receives the list that was passed in, alongside the
                            // server's result.
                            view.showListState(fileStateResult, list);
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
    }

    @Override
    public void detachView() {
        super.detachView();
        // Disposal happens after super.detachView; the null check covers a detach before any
        // request was made.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
