/*
 * Registers a file hash with the server and looks up a module's configuration URL. renameFile
 * posts a one-entry HashCreateInfo and switches the view's progress state from the result.
 * removeFile fetches system config and passes the matching module's URL to showWarning. Both keep
 * their subscription in a field so detachView can dispose it.
 */
package com.veldafen.prirorex.evidence.presenter;

import android.annotation.SuppressLint;

import com.veldafen.prirorex.data.HashCreateInfo;
import com.veldafen.prirorex.data.SysConfigResult;
import com.veldafen.prirorex.evidence.contract.FileActionContract;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

import me.ralledor.fury.utils.RxTransformers;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("CheckResult")
public class HashUploadPresenter extends FileActionContract.FileActionPresenter {
    private ConnectivitySubscriber<Object> uploadCall;
	private ConnectivitySubscriber<SysConfigResult> configCall;

    @Override
    public void renameFile(String path, String remotePath, int hashType) {
	    // The view is used directly here and in the callbacks below, so it must be attached when
	    // this is called and until uploadCall is disposed.
	    view.showLoading(context.getString(R.string.evidence_status_uploading));
        HashCreateInfo info = new HashCreateInfo();
        // HashInfo is an inner class and is created through its HashCreateInfo owner. The hash
        // type is sent as text, so 2 becomes "2".
        HashCreateInfo.HashInfo hash =  info.new HashInfo(path, remotePath);
        hash.setHashType(String.valueOf(hashType));
        List<HashCreateInfo.HashInfo> list = new ArrayList<>();
        list.add(hash);
        info.setHashInfo(list);
        uploadCall = mApiService.createHash(info)
                .compose(RxTransformers.mainThreadTransformer())
                .subscribeWith(new ConnectivitySubscriber<Object>(context) {
                    @Override
                    public void onNext(Object o) {
                        view.hideLoading();
                        // A successful response makes progress visible. onErrorFinished hides it
                        // again, and only a false success adds the save-failed toast.
                        view.setProgressVisible(true);
                    }

                    @Override
                    public void onErrorFinished(boolean success, Throwable e) {
                        super.onErrorFinished(success, e);
                        view.hideLoading();
                        view.setProgressVisible(false);
                        if (!success) {
                            view.showToast(R.string.evidence_save_fail);
                        }
                    }
                });
    }

    @Override
    public void removeFile(final String module) {
        view.showLoading();
        // Sends the module plus a fixed "3"; the first returned config with an equal module wins.
        configCall = mApiService.getSysConfig(module, "3")
                .compose(RxTransformers.mainThreadTransformer())
                .subscribeWith(new ConnectivitySubscriber<SysConfigResult>(context) {
                    @Override
                    public void onNext(SysConfigResult result) {
                        if (isViewAttached()) {
                            view.hideLoading();
                            List<SysConfigResult.Config> configs = result.getData();
                            // Empty or missing data ends here with only the spinner hidden, so
                            // showWarning is not called.
                            if (null == configs || configs.isEmpty()) {
                                return;
                            }

                            for (SysConfigResult.Config config : configs) {
                                if (config.getModule().equals(module)) {
                                    view.showWarning(config.getUrl());
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onErrorFinished(boolean success, Throwable e) {
                        super.onErrorFinished(success, e);
                        if (isViewAttached()) {
                            view.hideLoading();
                        }
                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        if (null != uploadCall && !uploadCall.isDisposed()) {
            uploadCall.dispose();
        }

		if (null != configCall && !configCall.isDisposed()) {
            configCall.dispose();
        }
    }
}
