/*
 * Loads one page of labels from the API and hands it to the view, or hands it null on failure. The
 * request map carries an optional name filter, the page number and size, and include_sub set to
 * true. The response is delivered on the main thread and is dropped if the view has detached.
 */
package com.veldafen.prirorex.person.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.veldafen.prirorex.data.LabelInfo;
import com.veldafen.prirorex.data.ListInfo;
import com.veldafen.prirorex.person.contract.LabelContract;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

import java.util.HashMap;
import java.util.Map;

import me.ralledor.fury.utils.RxTransformers;

/**
 * 标签管理
 */
@SuppressLint("CheckResult")
public class LabelPresenterImpl extends LabelContract.LabelPresenter {

    @Override
    public void loadLabels(String name, int pageNo, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        // A null or empty name sends no name key at all, rather than an empty value.
        if (!TextUtils.isEmpty(name)) {
            params.put("name", name);
        }
        params.put("page_no", pageNo);
        params.put("page_size", pageSize);
        params.put("include_sub", true);

        mApiService
                .listLabels(params)
                .compose(RxTransformers.mainThreadTransformer())
                .subscribeWith(new ConnectivitySubscriber<ListInfo<LabelInfo>>(context) {

                    @Override
                    public void onSuccess(ListInfo<LabelInfo> ret) {
                        if (isViewAttached()) {
                            view.showLabels(ret);
                        }
                    }

                    @Override
                    public void onErrorFinished(boolean netCode, Throwable t) {
                        super.onErrorFinished(netCode, t);
                        if (isViewAttached()) {
                            // Null tells the view that the load failed, after the base class's own
                            // error handling has run.
                            view.showLabels(null);
                        }
                    }
                });
    }
}
