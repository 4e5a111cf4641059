/*
 * Adapts BaseSubscriber to a downloaded File: onNext goes to onDownloaded, and onComplete goes to
 * onFinished.
 */
package com.veldafen.network.subscriber;

import android.content.Context;

import java.io.File;

public abstract class FileCallback extends BaseSubscriber<File> {
    public FileCallback(Context context) {
        super(context);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        onFinished();
    }

    @Override
    public void onNext(File file) {
        onDownloaded(file);
    }

    @Override
    public void onErrorFinished(boolean toasted, Throwable e) {
        onFailed(e);
    }

    public abstract void onDownloaded(File file);

    public abstract void onFailed(Throwable throwable);

    public abstract void onFinished();
}
