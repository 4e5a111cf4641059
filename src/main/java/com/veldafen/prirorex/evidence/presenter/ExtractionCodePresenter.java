/*
 * Checks an extraction code with the server, then downloads the file at a given URL to a local
 * path. requestExtractionCode reports the server's answer to the view as a flag plus result.
 * verifyExtractionCode writes the response through downloadCall and shows the saved path.
 * detachView disposes both subscriptions, while cancelRequest reaches only the download.
 */
package com.veldafen.prirorex.evidence.presenter;

import com.veldafen.prirorex.data.ExtractionCodeResult;
import com.veldafen.prirorex.evidence.contract.ExtractionCodeContract;
import com.veldafen.network.subscriber.ConnectivitySubscriber;
import com.veldafen.network.subscriber.DownloadSubscriber;

import io.reactivex.android.schedulers.AndroidSchedulers;

import okhttp3.ResponseBody;

import me.ralledor.fury.utils.MainThread;
import me.ralledor.fury.utils.RxTransformers;

import java.io.File;

public class ExtractionCodePresenter extends ExtractionCodeContract.ExtractionCodePresenter {

    /**
     * Reassigned on each requestExtractionCode call, so only the latest request can be disposed on
     * detach.
     */
    private ConnectivitySubscriber<ExtractionCodeResult> extractionCall;
    /**
     * Built once with the presenter. verifyExtractionCode uses it both as the writer inside map
     * and as the final subscriber.
     */
    private DownloadSubscriber<File> downloadCall = new DownloadSubscriber<File>() {
        @Override
        public void onSuccess(final File o) {
            if (isViewAttached()) {
                view.showCode(o.getPath());
            }
        }

        @Override
        public void onFailed(Throwable throwable) {
            if (isViewAttached()) {
                view.onError(throwable);
            }
        }

        @Override
        public void onProgress(final long progress, final long size) {
            if (isViewAttached()) {
                MainThread.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        }
    };

    @Override
    public void cancelRequest() {
        if (null != downloadCall) {
            downloadCall.cancel();
        }
    }

    @Override
    public void requestExtractionCode(String extractionCode) {
        extractionCall = mApiService.getExtractionCode(extractionCode)
                .compose(RxTransformers.mainThreadTransformer())
                .subscribeWith(new ConnectivitySubscriber<ExtractionCodeResult>(context) {
                    @Override
                    public void onNext(final ExtractionCodeResult result) {
                        if (isViewAttached()) {
                            // Success passes true with the result and failure passes false with
                            // null, so the view must check the flag before reading the result.
                            view.onExtractionResult(true, result);
                        }
                    }

                    @Override
                    public void onErrorFinished(boolean success, Throwable e) {
                        super.onErrorFinished(success, e);
                        if (isViewAttached()) {
                            view.onExtractionResult(false, null);
                        }
                    }
                });
    }

    @Override
    public void verifyExtractionCode(String url, final String filePath) {
        mApiService.confirmDownloadFile(url)
                .compose(RxTransformers.backgroundTransformer())
                .map(new io.reactivex.functions.Function<ResponseBody, File>() {
                    @Override
                    public File apply(@io.reactivex.annotations.NonNull ResponseBody responseBody) throws Exception {
                        // download writes responseBody to filePath and returns the File, whose
                        // path onSuccess later hands to view.showCode.
                        return downloadCall.download(responseBody, filePath);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(downloadCall);
    }

    @Override
    public void detachView() {
        super.detachView();
        if (null != downloadCall && !downloadCall.isDisposed()) {
            downloadCall.dispose();
        }

        if (null != extractionCall && !extractionCall.isDisposed()) {
            extractionCall.dispose();
        }
    }
}
