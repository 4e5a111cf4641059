/*
 * Serves a file screen with three independent tasks: looking up a module's configuration URL,
 * registering a file hash with the server, and computing a local file's hash. Each task stores its
 * subscription in its own field, and detachView disposes whichever of the three is still live.
 * prepareFile, transferFile and submitFile call the view before starting any work, so they expect
 * an attached view.
 */
package com.veldafen.prirorex.evidence.presenter;

import android.annotation.SuppressLint;

import app.media.util.ByteUtils;
import app.media.util.HashUtil;

import com.veldafen.prirorex.data.HashCreateInfo;
import com.veldafen.prirorex.data.SysConfigResult;
import com.veldafen.prirorex.evidence.contract.FileOperationContract;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import me.ralledor.fury.utils.RxTransformers;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("CheckResult")
public class HashPresenter extends FileOperationContract.FileOperationPresenter {
    /**
     * Latest createHash request from transferFile.
     */
    private ConnectivitySubscriber<Object> uploadCall;
    /**
     * Latest local hashing run from submitFile.
     */
    private Disposable hashCall;
	private ConnectivitySubscriber<SysConfigResult> configCall;

    @Override
    public void prepareFile(final String module) {
        view.showLoading();
        // Sends the module plus a fixed "3" argument, then searches the response locally for the
        // matching module.
        configCall = mApiService.getSysConfig(module, "3")
                .compose(RxTransformers.mainThreadTransformer())
                .subscribeWith(new ConnectivitySubscriber<SysConfigResult>(context) {
                    @Override
                    public void onNext(SysConfigResult result) {
                        if (isViewAttached()) {
                            view.hideLoading();
                            List<SysConfigResult.Config> configs = result.getData();
                            // With no config data the spinner is already hidden and nothing else
                            // is shown.
                            if (null == configs || configs.isEmpty()) {
                                return;
                            }

                            // Only the first config whose module equals the requested one is used;
                            // its URL is passed to view.showError.
                            for (SysConfigResult.Config config : configs) {
                                if (config.getModule().equals(module)) {
                                    view.showError(config.getUrl());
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
    public void transferFile(String path, String remotePath, int hashType) {
	    view.showLoading(context.getString(R.string.evidence_status_uploading));
        HashCreateInfo info = new HashCreateInfo();
        // HashInfo is an inner class, so it is created through the HashCreateInfo instance it
        // belongs to. The request always carries a list of exactly one entry.
        HashCreateInfo.HashInfo hash =  info.new HashInfo(path, remotePath);
        // The hash type is sent as text; for example, 4 becomes "4".
        hash.setHashType(String.valueOf(hashType));
        List<HashCreateInfo.HashInfo> list = new ArrayList<>();
        list.add(hash);
        info.setHashInfo(list);
        uploadCall = mApiService.createHash(info)
                .compose(RxTransformers.mainThreadTransformer())
                .subscribeWith(new ConnectivitySubscriber<Object>(context) {
                    @Override
                    public void onNext(Object o) {
                        // These callbacks use the view without checking isViewAttached, so they
                        // rely on detachView disposing uploadCall first.
                        view.hideLoading();
                        view.setBusy(true);
                    }

                    @Override
                    public void onErrorFinished(boolean success, Throwable e) {
                        // hideLoading and setBusy(false) run on every onErrorFinished call; the
                        // save-failed toast is added only when success is false.
                        super.onErrorFinished(success, e);
                        view.hideLoading();
                        view.setBusy(false);
                        if (!success) {
                            view.showToast(R.string.evidence_save_fail);
                        }
                    }
                });
    }

    @Override
    public void submitFile(final String path, final int type) {
        view.showLoading(context.getString(R.string.counting));
        // The value 1 only triggers the chain. Hashing starts on the computation scheduler because
        // of the observeOn that follows.
        hashCall = io.reactivex.Flowable.just(1)
                .observeOn(Schedulers.computation())
                .map(new io.reactivex.functions.Function<Integer, String>() {
                    @Override
                    public String apply(Integer integer) throws Exception {
                        String fileHashCode = null;
                        File targetFile = new File(path);
                        if (targetFile.exists()) {
                            // type 4 selects SHA-512; every other value falls back to SHA-256.
                            final String algorithm = type == 4 ? "SHA-512" : "SHA-256";
                            fileHashCode = ByteUtils.bytesToHex(HashUtil.digestStream(algorithm, new FileInputStream(targetFile)));
                        }
                        // For a missing file this returns null. RxJava 2 map rejects null with a
                        // NullPointerException, so that case reaches the error consumer and ends
                        // as showMessage(null), the same as a read failure.
                        return fileHashCode;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(String fileHashCode) {
                        if (isViewAttached()) {
                            view.hideLoading();
                            view.showMessage(fileHashCode);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (isViewAttached()) {
                            view.hideLoading();
                            view.showMessage(null);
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

        if (null != hashCall && !hashCall.isDisposed()) {
            hashCall.dispose();
        }

		if (null != configCall && !configCall.isDisposed()) {
            configCall.dispose();
        }
    }
}
