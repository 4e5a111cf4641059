/*
 * Adapts BaseSubscriber to a FileUploadLengthResult, mapping onNext to onLengthReceived and
 * onComplete to onFinished.
 */
package com.veldafen.network.subscriber;

import android.content.Context;

import com.veldafen.prirorex.data.FileUploadLengthResult;

public abstract class UploadLengthSubscriber extends BaseSubscriber<FileUploadLengthResult> {
    public UploadLengthSubscriber(Context context) {
        super(context);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        onFinished();
    }

    @Override
    public void onNext(FileUploadLengthResult fileUploadLengthResult) {
        onLengthReceived(fileUploadLengthResult);
    }

    @Override
    public void onErrorFinished(boolean toasted, Throwable e) {
        onFailed(e);
    }

    public abstract void onFailed(Throwable throwable);

    public abstract void onLengthReceived(FileUploadLengthResult fileUploadLengthResult);

    public abstract void onFinished();
}
