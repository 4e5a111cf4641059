/*
 * Checks a given hash string against the server. checkHash shows a "checking" message, builds the
 * hash, client id, time and signature fields, calls checkFileHash and passes the returned special
 * result to the view. Both callbacks hide the loading indicator, and an error shows a null result
 * list.
 */
package com.veldafen.prirorex.hashcheck.file;

import android.annotation.SuppressLint;

import app.media.util.AppUtils;

import com.veldafen.prirorex.data.RemoteEvidenceInfo;
import com.veldafen.prirorex.hashcheck.contract.HashCheckContract;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ralledor.fury.utils.RxTransformers;

/**
 * 描述: HASH字符串校验
 */
@SuppressLint("CheckResult")
public class StringHashPresenter extends HashCheckContract.HashCheckPresenter {

	@Override
	public void checkHash(String hash) {
		view.showLoading(new String[]{context.getString(R.string.checking)});
		Map<String, Object> params = new HashMap<>();
		params.put("hash", hash);
		params.put("client_id", "3");

		// One timestamp feeds both the time field and the signed string, so the two always match
		// in a request.
		long time = System.currentTimeMillis();
		params.put("time", time);
		// 签名: sha1(客户端密钥 + 时间戳)
		String secret = "YOUR_CLIENT_KEY" + time;
		params.put("secret", AppUtils.sha1(secret));

		// The returned subscriber is not stored, so nothing here disposes this request when the
		// view detaches.
		mApiService.checkFileHash(params)
				.compose(RxTransformers.<RemoteEvidenceInfo>mainThreadTransformer())
				.subscribeWith(new ConnectivitySubscriber<RemoteEvidenceInfo>(context) {
					@Override
					public void onSuccess(RemoteEvidenceInfo evidenceInfo) {
						view.hideLoading();
						((HashCheckContract.HashCheckView) view).showResult(evidenceInfo.getSpecial());
					}

					@Override
					public void onError(boolean isNetworkError, Throwable e) {
						super.onError(isNetworkError, e);

						view.hideLoading();
						((HashCheckContract.HashCheckView) view).showResult((List) null);
					}
				});
	}

}
