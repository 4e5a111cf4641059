/*
 * Fetches one page of labels from the file service and hands the result to the attached view on
 * the main thread, with null standing for a failed load. The context and API service are
 * field-injected after construction. attachView must have run by the time the response arrives, or
 * the result is dropped.
 */
package com.veldafen.prirorex.search.presenter;

import android.annotation.SuppressLint;
import android.content.Context;

import com.veldafen.prirorex.data.LabelInfo;
import com.veldafen.prirorex.data.ListInfo;
import com.veldafen.prirorex.search.contract.LabelListContract;
import com.veldafen.network.api.FileServiceApi;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import me.ralledor.fury.utils.RxTransformers;

@SuppressLint("CheckResult")
public class LabelListPresenterImpl extends LabelListContract.LabelListPresenter {

    @Inject
    public Context context;
    @Inject
    public FileServiceApi apiService;

    private LabelListContract.LabelView view;

    @Inject
    public LabelListPresenterImpl() {
    }

    public void attachView(LabelListContract.LabelView view) {
        this.view = view;
    }

    @Override
    public void loadPage(int from, int pageSize) {
        // Keys as the API expects: page number, page size, and include_sub set true on every call.
        Map<String, Object> param = new HashMap<>();
        param.put("page_no", from);
        param.put("page_size", pageSize);
        param.put("include_sub", true);

        apiService
                .listLabels(param)
                .compose(RxTransformers.mainThreadTransformer())
        .subscribeWith(new ConnectivitySubscriber<ListInfo<LabelInfo>>(context) {
            @Override
            public void onError(boolean isActiveError, Throwable ex) {
                // The base subscriber handles the error first, then the view receives null so it
                // can finish its loading state.
                super.onError(isActiveError, ex);
                if(view != null)
                    view.showLabels(null);
            }

            @Override
            public void onSuccess(ListInfo<LabelInfo> labelInfoListInfo) {
                if(view != null)
                    view.showLabels(labelInfoListInfo);
            }
        });
    }
}
