/*
 * Loads message pages and marks or deletes single messages through MainApi, reporting each outcome
 * to the view on the main thread. Each request stores its subscription in a field that detachView
 * disposes. Every callback checks that the view is still attached. Loading failures pass a null
 * list to the view, and operation failures pass an empty operation code.
 */
package com.veldafen.prirorex.person.presenter;

import android.annotation.SuppressLint;

import com.veldafen.prirorex.data.ListInfo;
import com.veldafen.prirorex.data.MessageInfo;
import com.veldafen.prirorex.person.contract.MessageContract;
import com.veldafen.network.ApiClientManager;
import com.veldafen.network.api.MainApi;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

import java.util.HashMap;
import java.util.Map;

import me.ralledor.fury.utils.RxTransformers;

/**
 * 我的消息
 */
@SuppressLint("CheckResult")
public class MessagePresenterImpl extends MessageContract.MessagePresenter {

    /**
     * Each loadMessages call replaces this with its own subscription, so detachView reaches only
     * the most recent one.
     */
    private ConnectivitySubscriber<ListInfo<MessageInfo>> messageListCall;
    private ConnectivitySubscriber<MessageInfo> messageCall;

    @Override
    public void loadMessages(int pageNo, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("page_no", pageNo);
        params.put("page_size", pageSize);
        messageListCall = mainApi().getMessages(params)
                .compose(RxTransformers.<ListInfo<MessageInfo>>mainThreadTransformer())
                .subscribeWith(new ConnectivitySubscriber<ListInfo<MessageInfo>>(context) {
                    @Override
                    public void onSuccess(ListInfo<MessageInfo> messages) {
                        if (isViewAttached()) {
                            view.showMessages(messages);
                        }
                    }

                    @Override
                    public void onErrorFinished(boolean toasted, Throwable e) {
                        // 列表收到 null，结束刷新
                        if (isViewAttached()) {
                            view.showMessages(null);
                        }
                    }
                });
    }

    @Override
    public void operateMessage(String messageId, String opt) {
        messageCall = mainApi().markMessage(messageId, opt)
                .compose(RxTransformers.<MessageInfo>mainThreadTransformer())
                .subscribeWith(new ConnectivitySubscriber<MessageInfo>(context) {
                    @Override
                    public void onSuccess(MessageInfo message) {
                        if (isViewAttached()) {
                            // Echoes the request's id and opt, captured from the method's
                            // parameters, so the view knows which message and which action
                            // succeeded.
                            view.onMessageOperated(messageId, opt);
                        }
                    }

                    @Override
                    public void onErrorFinished(boolean toasted, Throwable e) {
                        // 操作码为空时页面只关闭加载框
                        if (isViewAttached()) {
                            // The id is still passed on failure, so the view can tell which
                            // message's operation ended.
                            view.onMessageOperated(messageId, "");
                        }
                    }
                });
    }

    private MainApi mainApi() {
        // Builds the service on each call from the ApiClientManager instance for this presenter's
        // context.
        return ApiClientManager.getInstance(context).createService(MainApi.class);
    }

    @Override
    public void detachView() {
        super.detachView();
        if (messageListCall != null && !messageListCall.isDisposed()) {
            messageListCall.dispose();
        }
        if (messageCall != null && !messageCall.isDisposed()) {
            messageCall.dispose();
        }
    }
}
