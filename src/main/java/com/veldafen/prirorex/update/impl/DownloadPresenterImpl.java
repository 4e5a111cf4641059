/*
 * Downloads an installer from a full URL and reports to the attached view. startDownload builds
 * one DownloadSubscriber that both writes the response body to the file on an io thread and
 * receives the outcome on the main thread. cancelDownload and detachView stop it. Every callback
 * checks isViewAttached, so results that arrive after detach are dropped.
 */
package com.veldafen.prirorex.update.impl;

import com.veldafen.prirorex.update.contract.DownloadContract;
import com.veldafen.network.ApiClientManager;
import com.veldafen.network.api.MainApi;
import com.veldafen.network.subscriber.DownloadSubscriber;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * 按完整地址下载安装包（MainApi.downloadByUrl），写到给定路径。
 */
public class DownloadPresenterImpl extends DownloadContract.DownloadPresenter {

    /**
     * The running download; null until startDownload is first called, and replaced by each later
     * call.
     */
    private DownloadSubscriber<File> downloadCall;

    @Override
    public void startDownload(final String path, String url) {
        downloadCall = new DownloadSubscriber<File>() {
            @Override
            public void onProgress(final long current, final long total) {
                // 在下载线程回调；UpdateActivity.onProgress 自己切到主线程
                if (isViewAttached() && total > 0) {
                    view.onProgress(current, total);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                if (isViewAttached()) {
                    view.onError(throwable);
                }
            }

            @Override
            public void onSuccess(File file) {
                // 被取消时文件不完整，不再交给 view
                if (isViewAttached() && !isDisposed()) {
                    view.onDownloaded(file.getPath());
                }
            }
        };
        // The request and the file write both run on io threads; only the resulting File or the
        // error reaches the main thread, where onSuccess or onFailed run.
        ApiClientManager.getInstance(context).createService(MainApi.class)
                .downloadByUrl(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(responseBody -> downloadCall.download(responseBody, path))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(downloadCall);
    }

    @Override
    public void cancelDownload() {
        // Skipped when no download was ever started.
        if (downloadCall != null) {
            downloadCall.cancel();
            downloadCall.dispose();
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        // Cancels any running download, so it does not keep writing the file after the screen is
        // gone.
        cancelDownload();
    }
}
