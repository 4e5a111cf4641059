/*
 * Fetches the evidence-type filter list from the inherited API service and hands it to the
 * attached view. A missing result and a failed request both reach the view as
 * showTypeFilters(null). The request is kept in subscription so that detachView can dispose it.
 */
package com.veldafen.prirorex.home.presenter;

import com.veldafen.prirorex.data.EvidenceTypeResult;
import com.veldafen.prirorex.home.contract.TypeFilterContract;
import com.veldafen.network.subscriber.BaseSubscriber;

import me.ralledor.fury.utils.RxTransformers;

/**
 * <p>
 * 证据类型筛选 Presenter
 */

public class EvidenceTypePresenter extends TypeFilterContract.TypeFilterPresenter {
    /**
     * Holds only the latest request, so a second loadTypeFilters call replaces it and detachView
     * disposes just that one.
     */
    private BaseSubscriber subscription;

    @Override
    public void detachView() {
        super.detachView();
        if (null != subscription) {
            // Stops delivery after detach. The isViewAttached checks in the callbacks still guard
            // any result that arrives in between.
            subscription.dispose();
        }
    }

    @Override
    public void loadTypeFilters() {
        // 证据类型查询
        subscription = mApiService.getEvidenceTypes("3")
                .compose(RxTransformers.mainThreadTransformer())
                .subscribeWith(new BaseSubscriber<EvidenceTypeResult>(context) {
                    @Override
                    public void onSuccess(EvidenceTypeResult result) {
                        if (isViewAttached()) {
                            // A null body is passed on as null rather than dereferenced, so the
                            // view must treat null as its empty or failed case.
                            if (null == result) {
                                view.showTypeFilters(null);
                                return;
                            }
                            view.showTypeFilters(result.getEvidenceType());
                        }
                    }

                    @Override
                    public void onErrorFinished(boolean isCancelNetwork, Throwable throwable) {
                        if (isViewAttached()) {
                            view.showTypeFilters(null);
                        }
                    }
                });
    }

}
