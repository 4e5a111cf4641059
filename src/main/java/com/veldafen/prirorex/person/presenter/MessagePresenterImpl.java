package com.veldafen.prirorex.person.presenter;

import android.annotation.SuppressLint;

import com.veldafen.prirorex.data.ListInfo;
import com.veldafen.prirorex.data.MessageInfo;
import com.veldafen.prirorex.person.contract.MessageContract;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

/**
 * 我的消息
 */
@SuppressLint("CheckResult")
public class MessagePresenterImpl extends MessageContract.MessagePresenter {

    /**
     * Separate fields for the list call and the single-message call. detachView handles each one
     * when it is non-null.
     */
    private ConnectivitySubscriber<ListInfo<MessageInfo>> messageListCall;
    private ConnectivitySubscriber<MessageInfo> messageCall;

    @Override
    public void loadMessages(int pageNo, int pageSize) {
    }

    @Override
    public void operateMessage(String messageId, String opt) {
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
