/*
 * Computes MD5, "SHA", SHA-256 and SHA-512 digests of a local file, joins them into one
 * comma-separated string, posts it with the file code to checkFileIntegrity and shows the server's
 * result in the view. checkFile builds a single RxJava chain in which hashing runs on the
 * computation scheduler, the signed request on the io scheduler and view updates on the Android
 * main thread. The loading indicator is shown before the chain starts and is hidden in both the
 * success and the error callback. detachView disposes the stored subscription, so a check still
 * running stops delivering to the view.
 */
package com.veldafen.prirorex.hashcheck.file;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.media.util.AppUtils;
import app.media.util.ByteUtils;
import app.media.util.HashUtil;

import com.veldafen.prirorex.data.RemoteEvidenceInfo;
import com.veldafen.prirorex.hashcheck.contract.FileCheckContract;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 描述: 本地文件HASH校验
 */
@SuppressLint("CheckResult")
public class FileHashPresenter extends FileCheckContract.FileCheckPresenter {

	/**
	 * The four digests are fields, not locals, so they outlive a call. If a later check hits
	 * FileNotFoundException, that check fails and nothing is sent.
	 */
	private String md5;
	private String sha1;
	private String sha256;
	private String sha512;
	private ExecutorService executor;
	/**
	 * Holds the subscriber of the latest checkFile chain so that detachView can dispose it.
	 */
	private ConnectivitySubscriber<RemoteEvidenceInfo> subscription;

	@Override
	public void checkFile(final String fileCode, final File file) {
		view.showLoading();

		// Flowable.just emits on the subscribing thread; the observeOn that follows moves the
		// hashing step onto computation threads.
		subscription = Flowable.just(file)
				.observeOn(io.reactivex.schedulers.Schedulers.computation())
				.flatMap(new Function<File, org.reactivestreams.Publisher<String>>() {
					@Override
					public org.reactivestreams.Publisher<String> apply(File file) throws Exception {
						try {
							// Each algorithm opens its own new FileInputStream, so every digest
							// covers the file from its first byte.
							byte[] digest = HashUtil.digestStream("MD5", new FileInputStream(file));
							md5 = ByteUtils.bytesToHex(digest);

							digest = HashUtil.digestStream("SHA", new FileInputStream(file));
							sha1 = ByteUtils.bytesToHex(digest);

							digest = HashUtil.digestStream("SHA-256", new FileInputStream(file));
							sha256 = ByteUtils.bytesToHex(digest);

							digest = HashUtil.digestStream("SHA-512", new FileInputStream(file));
							sha512 = ByteUtils.bytesToHex(digest);
						} catch (FileNotFoundException e) {
							// The failure is printed and passed on, so the check ends in onError
							// and no hash is sent.
							e.printStackTrace();
							throw e;
						}

						// Joins the non-empty digests in a fixed order. A comma is added only when
						// the builder already holds text, so with all four set the result is
						// md5,sha1,sha256,sha512 with no leading or trailing comma, and with md5
						// empty it starts directly with sha1.
						StringBuilder hashBuilder = new StringBuilder();
						if (!TextUtils.isEmpty(md5)) {
							hashBuilder.append(md5);
						}
						if (!TextUtils.isEmpty(sha1)) {
							if (hashBuilder.length() > 0) {
								hashBuilder.append(",");
							}
							hashBuilder.append(sha1);
						}
						if (!TextUtils.isEmpty(sha256)) {
							if (hashBuilder.length() > 0) {
								hashBuilder.append(",");
							}
							hashBuilder.append(sha256);
						}
						if (!TextUtils.isEmpty(sha512)) {
							if (hashBuilder.length() > 0) {
								hashBuilder.append(",");
							}
							hashBuilder.append(sha512);
						}
						return Flowable.just(hashBuilder.toString());
					}
				})
				.observeOn(io.reactivex.schedulers.Schedulers.io())
				.flatMap(new Function<String, org.reactivestreams.Publisher<RemoteEvidenceInfo>>() {
					@Override
					public org.reactivestreams.Publisher<RemoteEvidenceInfo> apply(String hash) throws Exception {
						Map<String, Object> params = new HashMap<>();
						params.put("file_code", fileCode);
						params.put("hash", hash);
						params.put("client_id", "3");

						// The same time value is sent as the time field and used in the signed
						// string, so the two always match within one request.
						long time = System.currentTimeMillis();
						params.put("time", time);
						// 签名: sha1(客户端密钥 + 时间戳)
						String secret = "YOUR_CLIENT_KEY" + time;
						params.put("secret", AppUtils.sha1(secret));
						return mApiService.checkFileIntegrity(params);
					}
				})
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribeWith(new ConnectivitySubscriber<RemoteEvidenceInfo>(context) {
					@Override
					public void onSuccess(RemoteEvidenceInfo evidenceInfo) {
						view.hideLoading();
						((FileCheckContract.FileCheckView) view).showResult(evidenceInfo.getSpecial());
					}

					@Override
					public void onError(boolean isNetworkError, Throwable e) {
						super.onError(isNetworkError, e);

						view.hideLoading();
						((FileCheckContract.FileCheckView) view).showResult((List) null);
					}
				});
	}

	@Override
	public void detachView() {
		super.detachView();
		if (executor != null && !executor.isShutdown()) {
			executor.shutdown();
			executor = null;
		}
		// Disposing stops a pending hash or request from calling back into a view that is no
		// longer attached.
		if (subscription != null && !subscription.isDisposed()) {
			subscription.dispose();
		}
	}

}
