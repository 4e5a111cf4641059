/*
 * Loads pages of web tasks and resubmits existing tasks. loadPage asks listWebTasks for one page
 * and passes the list, or null on failure, to the view. updateTasks posts either one task's id and
 * url or a comma-joined id list to createWebTask, with the type as a string, and reports the
 * returned id to the view according to the type. retryTask is updateTasks for a single task. No
 * subscription is stored, so the callbacks rely on isViewAttached alone.
 */
package com.veldafen.prirorex.evidence.presenter;

import android.annotation.SuppressLint;

import com.veldafen.prirorex.data.ListInfo;
import com.veldafen.prirorex.data.WebTaskInfo;
import com.veldafen.prirorex.evidence.contract.WebTaskListContract;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ralledor.fury.utils.RxTransformers;

@SuppressLint("CheckResult")
public class WebTaskListPresenter extends WebTaskListContract.WebTaskListPresenter {

    /**
     * TYPE_SINGLE sends the first task's id and url; TYPE_BATCH and any other value send only the
     * joined ids.
     */
    public static final int TYPE_SINGLE = 2;
    public static final int TYPE_BATCH = 3;


    @Override
    public void loadPage(int page, int pageSize) {
        Map<String, Object> param = new HashMap<>();
        param.put("page_no", page);
        param.put("page_size", pageSize);
        mApiService.listWebTasks(param)
            .compose(RxTransformers.mainThreadTransformer())
            .subscribeWith(new ConnectivitySubscriber<ListInfo<WebTaskInfo>>(context) {
                @Override
                public void onNext(ListInfo<WebTaskInfo> listInfo) {
                    if (isViewAttached()) {
                        view.showTaskList(listInfo);
                    }
                }

                @Override
                public void onErrorFinished(boolean isNetworkError, Throwable throwable) {
                    super.onErrorFinished(isNetworkError, throwable);
                    if (isViewAttached()) {
                        // A null list tells the view the page failed to load.
                        view.showTaskList(null);
                    }
                }
            });
    }

    @Override
    public void retryTask(WebTaskInfo info, int type) {
        List<WebTaskInfo> list = new ArrayList<>();
        list.add(info);
        updateTasks(list, type);
    }

    @Override
    public void updateTasks(final List<WebTaskInfo> webTaskInfos, final int type) {
        Map map = new HashMap<String, String>();
        // With TYPE_SINGLE only index 0 is read, so the list must hold at least one task.
        if (type == TYPE_SINGLE) {
            map.put("id", webTaskInfos.get(0).getId());
            map.put("url", webTaskInfos.get(0).getUrl());
        } else {
            // Ids a, b and c become "a,b,c"; an empty list gives an empty id string.
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < webTaskInfos.size(); i++) {
                WebTaskInfo webTaskInfo = webTaskInfos.get(i);
                if (i < webTaskInfos.size() - 1) {
                    builder.append(webTaskInfo.getId());
                    builder.append(",");
                } else {
                    builder.append(webTaskInfo.getId());
                }
            }
            map.put("id", builder.toString());
        }

        map.put("type", "" + type);
        mApiService.createWebTask(map)
            .compose(RxTransformers.mainThreadTransformer())
            .subscribeWith(new ConnectivitySubscriber<WebTaskInfo>(context) {

                @Override
                public void onNext(WebTaskInfo webTaskInfo) {
                    if (isViewAttached()) {
                        // The type selects the view callback. TYPE_SINGLE calls showTaskSucceeded
                        // and TYPE_BATCH calls showTaskFailed, each with the returned id, and
                        // other types report nothing.
                        if (type == TYPE_SINGLE) {
                            view.showTaskSucceeded(webTaskInfo.getId());
                        } else if (type == TYPE_BATCH) {
                            view.showTaskFailed(webTaskInfo.getId());
                        }
                    }
                }
            });
    }
}
