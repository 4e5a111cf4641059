/*
 * Runs the search screen's evidence queries and deletions. Remote search and delete go through the
 * API service, with results delivered on the main thread. Local search and delete use the DAO
 * helper and the file system synchronously on the calling thread. mApiService, mDaoHelper, context
 * and view are not declared here but inherited, and every call into the view is guarded by
 * isViewAttached.
 */
package com.veldafen.prirorex.search.presenter;

import android.annotation.SuppressLint;

import com.veldafen.prirorex.data.FileStateResult;
import com.veldafen.prirorex.data.ListInfo;
import com.veldafen.prirorex.data.RemoteEvidenceInfo;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;
import com.veldafen.prirorex.search.contract.RemoteEvidenceContract;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.ralledor.fury.utils.RxTransformers;

@SuppressLint("CheckResult")
public class RemoteEvidencePresenterImpl extends RemoteEvidenceContract.RemoteEvidencePresenter {


    @Override
    public void searchRemoteEvidence(String name, int to, int pageSize) {
        // page_no carries the argument named to; name filters the results and include_sub is
        // always true.
        Map<String, Object> param = new HashMap<>();
        param.put("page_no", to);
        param.put("page_size", pageSize);
        param.put("name", name);
        param.put("include_sub", true);

        // The subscriber returned by subscribeWith is stored in call, overwriting any earlier one,
        // so only the latest remote search is kept there.
        call =
                mApiService
                    .queryFileList(param)
                    .compose(RxTransformers.mainThreadTransformer())
                    .subscribeWith(new ConnectivitySubscriber<ListInfo<RemoteEvidenceInfo>>(context){
                        @Override
                        public void onSuccess(ListInfo<RemoteEvidenceInfo>  evidenceInfoListInfo) {
                            if(isViewAttached()){
                                view.showRemoteEvidence(evidenceInfoListInfo.getResults());
                            }
                        }
                    });
    }

    ConnectivitySubscriber call;

    @Override
    public void searchLocalEvidence(String name, boolean isAll, int page, int pageSize) {
        // 查询本地证据
        List<LocalEvidenceInfo> localEvidence = mDaoHelper.queryLocalEvidence(-1, name,
                0L, 0L, isAll, page, pageSize);

        // The DAO returns the list directly, so the view is updated within this same call.
        if(isViewAttached()){
            view.showLocalEvidence(localEvidence);
        }
    }

    @Override
    public void deleteRemoteEvidence(RemoteEvidenceInfo evidence) {
        // Returns without sending a request when no view is attached, so showLoading below always
        // has a view to act on.
        if(!isViewAttached()) return;

        view.showLoading();
        mApiService
                .deleteFilesByType(evidence.getId(), 0)
                .compose(RxTransformers.mainThreadTransformer())
                .subscribeWith(new ConnectivitySubscriber<FileStateResult>(context) {
                    @Override
                    public void onSuccess(FileStateResult fileStateResult) {
                        // The view may have detached while the request ran, hence the second check
                        // before hiding the loader and passing the server's result along with the
                        // evidence it concerns.
                        if(isViewAttached()){
                            view.hideLoading();
                            view.onFileStateLoaded(fileStateResult,evidence);
                        }
                    }

                    @Override
                    public void onError(boolean isActiveError, Throwable ex) {
                        // The base subscriber's error handling runs first; the view then only
                        // hides its loader and gets no delete callback.
                        super.onError(isActiveError, ex);
                        if(isViewAttached()){
                            view.hideLoading();
                        }
                    }
                });
    }

    @Override
    public void deleteLocalEvidence(LocalEvidenceInfo evidence) {

        try {
            // The database row is removed before the file; if the DAO throws, the file and the
            // view are left untouched and the exception is only printed.
            mDaoHelper.deleteLocalEvidence(evidence);

            File mp4 = new File(evidence.getFilePath());
            // The view is notified whether or not delete returns true.
            mp4.delete();

            if(isViewAttached()){
                view.onLocalEvidenceDeleted(evidence);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
