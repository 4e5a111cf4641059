/*
 * Drives the remote evidence screen through mApiService: it pages the cloud file list and sends
 * batches of evidence ids to deleteFilesByType together with an operation code. Each method checks
 * isViewAttached up front and again in every callback, because the subscriptions are not kept and
 * can finish after the screen is gone. While the view is attached, every response and error hides
 * the loading view. The list result reaches the view as null on failure.
 */
package com.veldafen.prirorex.person.presenter;

import android.annotation.SuppressLint;

import com.veldafen.prirorex.data.FileStateResult;
import com.veldafen.prirorex.data.ListInfo;
import com.veldafen.prirorex.data.RemoteEvidenceInfo;
import com.veldafen.prirorex.person.contract.RemoteEvidenceContract;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ralledor.fury.utils.RxTransformers;

@SuppressLint("CheckResult")
public class RemoteEvidencePresenter extends RemoteEvidenceContract.RemoteEvidencePresenter {

	@Override public void loadRemoteEvidence(int pageNumber, int perPageCount) {

		if(!isViewAttached()){
			return;
		}

		// Only the first page shows the loading view, so loading further pages keeps the list
		// visible; hideLoading still runs for every page.
		if(pageNumber == 1){
			view.showLoading();
		}



		Map<String,Object> param = new HashMap<>();
		param.put("page_no",pageNumber);
		param.put("page_size",perPageCount);
		// These two filters are the same for every page; only page_no and page_size vary.
		param.put("status",1);
		param.put("include_sub",true);


		mApiService.queryFileList(param)
				.compose(RxTransformers.<ListInfo<RemoteEvidenceInfo>>mainThreadTransformer())
				.subscribeWith(new ConnectivitySubscriber<ListInfo<RemoteEvidenceInfo>>(context) {
					@Override public void onNext(ListInfo<RemoteEvidenceInfo> remoteEvidenceInfoListInfo) {

						if(!isViewAttached()){
							return;
						}
						view.hideLoading();
						view.showEvidenceList(remoteEvidenceInfoListInfo);
					}

					@Override public void onErrorFinished(boolean isCanceled, Throwable throwable) {

						if(!isViewAttached()){
							return;
						}

						view.hideLoading();
						// A failed page is delivered as null, so the view must handle a null list.
						view.showEvidenceList(null);
					}
				});

	}

	@Override
	public void deleteEvidence(final List<RemoteEvidenceInfo> id) {
		if (!isViewAttached()) {
			return;
		}
		view.showLoading();

		// 以逗号拼接证据 id
		StringBuilder idBuilder = new StringBuilder();
		for (RemoteEvidenceInfo info :id){
			idBuilder.append(info.getId()).append(",");
		}
		// Drops the trailing comma: ids 7 and 9 build "7,9," and send "7,9". The list must hold at
		// least one item, since an empty builder makes deleteCharAt(-1) throw.
		String idsArray = idBuilder.deleteCharAt(idBuilder.length()-1).toString();
		// Code 1 is sent here, and the reply goes to showUploadResult together with the original
		// list.
		mApiService.deleteFilesByType(idsArray,1)
				.compose(RxTransformers.<FileStateResult>mainThreadTransformer())
				.subscribeWith(new ConnectivitySubscriber<FileStateResult>(context) {
					@Override public void onNext(FileStateResult fileStateResult) {

						if (!isViewAttached()) {
							return;
						}
						view.hideLoading();

						view.showUploadResult(id,fileStateResult);
					}

					@Override public void onErrorFinished(boolean isCanceled, Throwable throwable) {

						// The base handler runs even when the view is gone; the view then gets no
						// result call, only hideLoading.
						super.onErrorFinished(isCanceled, throwable);

						if (!isViewAttached()) {
							return;
						}

						view.hideLoading();

					}
				});
	}

	@Override
	public void uploadEvidenceList(final List<RemoteEvidenceInfo> id) {

		if (!isViewAttached()) {
			return;
		}
		view.showLoading();

		// 以逗号拼接证据 id
		StringBuilder idBuilder = new StringBuilder();
		for (RemoteEvidenceInfo info :id){
			idBuilder.append(info.getId()).append(",");
		}
		String idsArray = idBuilder.deleteCharAt(idBuilder.length()-1).toString();
		// Same id building as deleteEvidence but with code 2, and the reply goes to
		// showDeleteResult.
		mApiService.deleteFilesByType(idsArray,2)
				.compose(RxTransformers.<FileStateResult>mainThreadTransformer())
				.subscribeWith(new ConnectivitySubscriber<FileStateResult>(context) {
					@Override public void onNext(FileStateResult fileStateResult) {

						if (!isViewAttached()) {
							return;
						}
						view.hideLoading();

						view.showDeleteResult(id,fileStateResult);
					}

					@Override public void onErrorFinished(boolean isCanceled, Throwable throwable) {

						super.onErrorFinished(isCanceled, throwable);

						if (!isViewAttached()) {
							return;
						}

						view.hideLoading();

					}
				});
	}

	@Override
	public void uploadEvidence(RemoteEvidenceInfo id) {

		List<RemoteEvidenceInfo> temp = new ArrayList<>();
		temp.add(id);
		deleteEvidence(temp);
	}
}
