/*
 * Downloads a file from one of two endpoints, writes it to a local path and reports the result to
 * the view. Both start methods feed the same downloadCall, which writes the response body inside
 * map and receives the resulting File on the main thread. cancelDownload acts on that shared
 * subscriber.
 */
package com.veldafen.prirorex.evidence.presenter;

import com.veldafen.prirorex.evidence.contract.WebDownloadContract;
import com.veldafen.network.subscriber.DownloadSubscriber;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;

public class EvidenceFilePresenter extends WebDownloadContract.WebDownloadPresenter {
    /**
     * Created with the presenter and shared by both start methods, so cancelDownload reaches
     * whichever download is using it.
     */
    private DownloadSubscriber<File> downloadCall = new DownloadSubscriber<File>() {
        @Override
        public void onSuccess(final File file) {
            if (isViewAttached()) {
                view.onDownloadComplete(file.getPath());
            }
        }

        @Override
        public void onFailed(Throwable throwable) {
            if (isViewAttached()) {
                view.onDownloadError(throwable);
            }
        }

        @Override
        public void onProgress(final long progress, final long size) {
            // Progress values arrive here, but the attached branch is empty, so the view sees no
            // progress.
            if (isViewAttached()) {

            }
        }
    };

    @Override
    public void startDownloadWithName(String savePath, String fileId, String fileName) {
        // The last observeOn before map decides where map runs, so the body is written on the
        // computation scheduler and only the finished File moves to the main thread.
        mUploadDownloadApiService.downloadFileRange(fileName, fileId).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).observeOn(Schedulers.computation()).map(responseBody -> {
            return downloadCall.download(responseBody, savePath);
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(downloadCall);
    }

    @Override
    public void cancelDownload() {
        if (null != downloadCall) {
            downloadCall.cancel();
        }
    }

    @Override
    public void startDownload(final String path, String fileUrl) {
        mApiService.getWebPageView(fileUrl).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).observeOn(Schedulers.computation()).map(responseBody -> {
            return downloadCall.download(responseBody, path);
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(downloadCall);
    }
}
