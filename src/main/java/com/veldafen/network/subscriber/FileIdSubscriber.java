/*
 * Adapts BaseSubscriber to a FileIdResult response, mapping onNext to onFileIdReceived and
 * onComplete to onFinished.
 */
package com.veldafen.network.subscriber;

import android.content.Context;

import com.veldafen.prirorex.data.FileIdResult;

public abstract class FileIdSubscriber extends BaseSubscriber<FileIdResult> {
    public FileIdSubscriber(Context context) {
        super(context);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        onFinished();
    }

    @Override
    public void onNext(FileIdResult fileIdResult) {
        onFileIdReceived(fileIdResult);
    }

    @Override
    public void onErrorFinished(boolean toasted, Throwable e) {
        // Unlike FileCallback, super runs first, so the onError(boolean, Throwable) and onFailure
        // hooks fire before onFailed.
        super.onErrorFinished(toasted, e);
        onFailed(e);
    }

    public abstract void onFailed(Throwable throwable);

    public abstract void onFileIdReceived(FileIdResult fileIdResult);

    public abstract void onFinished();
}
