/*
 * Creates a label and lists labels for the label screen. loadLabels posts one label and shows it
 * with the id the server returned. saveLabel queries labels, optionally filtered by name, and
 * hands the whole result list to the view. Each request is kept in its field so detachView can
 * dispose the latest one.
 */
package com.veldafen.prirorex.evidence.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.veldafen.prirorex.data.AddLabelResult;
import com.veldafen.prirorex.data.LabelCreateInfo;
import com.veldafen.prirorex.data.LabelInfo;
import com.veldafen.prirorex.data.ListInfo;
import com.veldafen.prirorex.evidence.contract.LabelContract;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

import me.ralledor.fury.utils.RxTransformers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("CheckResult")
public class LabelPresenter extends LabelContract.LabelPresenter {
    private ConnectivitySubscriber<AddLabelResult> addLabelCall;
    private ConnectivitySubscriber<ListInfo<LabelInfo>> searchCall;

    @Override
    public void loadLabels(String label) {
        // The create request always carries exactly this one label.
        List<String> list = new ArrayList<>();
        list.add(label);
        LabelCreateInfo info = new LabelCreateInfo();
        info.setLabels(list);
        addLabelCall = mApiService.createLabelInfo(info)
                .compose(RxTransformers.mainThreadTransformer())
                .subscribeWith(new ConnectivitySubscriber<AddLabelResult>(context) {
                    @Override
                    public void onNext(AddLabelResult result) {
                        if (isViewAttached()) {
                            List<String> ids = result.getData();
                            // Only the first returned id is used; an empty list shows nothing, and
                            // with no error override a failure shows nothing here either.
                            if (ids.size() > 0) {
                                String id = ids.get(0);
                                LabelInfo info = new LabelInfo();
                                info.setId(id);
                                info.setName(label);
                                view.showLabel(info);
                            }
                        }
                    }
                });
    }

    @Override
    public void saveLabel(String s) {
        Map<String, Object> map = new HashMap<>();
        // Null or blank input sends an empty map, so the query has no name filter; no include_sub
        // flag is sent.
        if (!TextUtils.isEmpty(s)) {
            map.put("name", s);
        }
        searchCall = mApiService.listLabels(map)
                .compose(RxTransformers.mainThreadTransformer())
                .subscribeWith(new ConnectivitySubscriber<ListInfo<LabelInfo>>(context) {
                    @Override
                    public void onNext(ListInfo<LabelInfo> info) {
                        if (isViewAttached()) {
                            // Results go to the view unfiltered; any error shows the empty state
                            // instead.
                            view.showLabels(info.getResults());
                        }
                    }

                    @Override
                    public void onErrorFinished(boolean success, Throwable throwable) {
                        if (isViewAttached()) {
                            view.showEmpty();
                        }
                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        if (addLabelCall != null && !addLabelCall.isDisposed()) {
            addLabelCall.dispose();
        }
        if (searchCall != null && !searchCall.isDisposed()) {
            searchCall.dispose();
        }
    }
}
