/*
 * Creates labels and finds a label by exact name through the label API. deleteLabel posts a
 * one-item LabelCreateInfo and shows a label built from the returned id and the name sent.
 * selectLabel queries labels by name and reports the first exact match, or null if there is none.
 * Both subscriptions are kept so detachView can dispose them.
 */
package com.veldafen.prirorex.evidence.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.veldafen.prirorex.data.AddLabelResult;
import com.veldafen.prirorex.data.LabelCreateInfo;
import com.veldafen.prirorex.data.LabelInfo;
import com.veldafen.prirorex.data.ListInfo;
import com.veldafen.prirorex.evidence.contract.LabelEditContract;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

import me.ralledor.fury.utils.RxTransformers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("CheckResult")
public class LabelLookupPresenter extends LabelEditContract.LabelEditPresenter {
    private ConnectivitySubscriber<AddLabelResult> addLabelCall;
    private ConnectivitySubscriber<ListInfo<LabelInfo>> searchCall;

    @Override
    public void deleteLabel(final String label) {
        // The request always carries exactly this one label.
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
                            // Only the first returned id is used, paired with the name that was
                            // sent; an empty id list shows nothing. There is no error override
                            // here, so failures get only the subscriber's own handling.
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
    public void saveLabelEdit(String id, String oldLabel, String newLabel, String oldParentLabel) {

    }

    @Override
    public void selectLabel(final String name) {
        Map<String, Object> map = new HashMap<>();
        // A null or empty name leaves out the name filter; include_sub is always sent as false.
        if (!TextUtils.isEmpty(name)) {
            map.put("name", name);
        }
        map.put("include_sub", false);
        searchCall = mApiService.listLabels(map)
                .compose(RxTransformers.mainThreadTransformer())
                .subscribeWith(new ConnectivitySubscriber<ListInfo<LabelInfo>>(context) {
                    @Override
                    public void onNext(ListInfo<LabelInfo> info) {
                        LabelInfo target = null;
                        // The server may return several labels. Only one whose name equals the
                        // argument exactly is kept, so "Case" does not match "case", and the first
                        // such match wins.
                        for (int i = 0, length = info.getResults().size(); i < length; i++) {
                            LabelInfo candidate = info.getResults().get(i);
                            if (name.equals(candidate.getName())) {
                                target = candidate;
                                break;
                            }
                        }

                        // target is null when nothing matched; onLabelFound receives the searched
                        // name either way.
                        if (isViewAttached()) {
                            view.onLabelFound(name, target);
                        }
                    }

                    @Override
                    public void onErrorFinished(boolean success, Throwable e) {
                        // Any failure shows the empty state rather than an error.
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
