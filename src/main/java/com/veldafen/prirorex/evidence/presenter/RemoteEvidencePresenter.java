/*
 * Handles one remote evidence item: fetching its detail, saving a preview image to a local path,
 * and saving labels, remarks and related evidence numbers, with an optional rename first. No
 * subscription is stored, so requests run on after detach. Each callback that reaches the view
 * checks isViewAttached first.
 */
package com.veldafen.prirorex.evidence.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.media.util.Base64Utils;

import com.veldafen.prirorex.data.FileIdResult;
import com.veldafen.prirorex.data.ImageResult;
import com.veldafen.prirorex.data.RemoteEvidenceInfo;
import com.veldafen.prirorex.evidence.contract.EvidenceFileContract;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.network.subscriber.BaseSubscriber;
import com.veldafen.network.subscriber.ConnectivitySubscriber;

import me.ralledor.fury.utils.FileIoUtils;
import me.ralledor.fury.utils.RxTransformers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("CheckResult")
public class RemoteEvidencePresenter extends EvidenceFileContract.EvidenceFilePresenter {

    @Override
    public void fetchFile(String id) {
        // There is no error override here, so a failed fetch shows nothing beyond the subscriber's
        // own handling.
        mApiService.getFileDetail(id)
                .compose(RxTransformers.mainThreadTransformer())
                .subscribeWith(new ConnectivitySubscriber<RemoteEvidenceInfo>(context) {
                    @Override
                    public void onNext(RemoteEvidenceInfo info) {
                        if (isViewAttached()) {
                            view.showDetail(info);
                        }
                    }
                });
    }

    @Override
    public void fetchFileInfo(final String id, final String path) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        // The id is sent with a fixed size value of "m".
        map.put("size", "m");
        mApiService.getImageList(map)
                .compose(RxTransformers.mainThreadTransformer())
                .subscribeWith(new BaseSubscriber<ImageResult>(context) {
                    @Override
                    public void onNext(ImageResult result) {
                        // The img field is Base64 text. Its bytes are decoded and written to path
                        // before the attach check, so the file is saved even when the view is
                        // gone.
                        byte[] data = result.getImg().getBytes();
                        byte[] image = new Base64Utils().decode(data);
                        File file = saveImage(path, image);

                        if (isViewAttached()) {
                            view.showImage(file);
                        }
                    }

                    @Override
                    public void onErrorFinished(boolean success, Throwable e) {
                        if (isViewAttached()) {
                            // Any failure calls onImageLoadFailed, and super is not called here.
                            view.onImageLoadFailed();
                        }
                    }
                });
    }

    @Override
    public void uploadEvidence(String id, String labels, String comments, String relatedIds) {
        // id is always sent, and each optional field is added only when non-empty. Two keys differ
        // from their parameter names: comments goes as "comment" and relatedIds as "evidence_nos".
        // For example, labels "a" with empty comments and relatedIds sends only id and labels.
        Map<String, Object> map = new HashMap<>(5);
        map.put("id", id);
        if (!TextUtils.isEmpty(labels)) {
            map.put("labels", labels);
        }

        if (!TextUtils.isEmpty(comments)) {
            map.put("comment", comments);
        }

        if (!TextUtils.isEmpty(relatedIds)) {
            map.put("evidence_nos", relatedIds);
        }

        mApiService.commentFileName(map)
                .compose(RxTransformers.mainThreadTransformer())
                .subscribeWith(new ConnectivitySubscriber<RemoteEvidenceInfo>(context) {
                    @Override
                    public void onNext(RemoteEvidenceInfo info) {
                        if (isViewAttached()) {
                            view.onUploadSuccess();
                        }
                    }

                    @Override
                    public void onErrorFinished(boolean success, Throwable e) {
                        super.onErrorFinished(success, e);
                        // Only a failed result shows the toast; success is reported through
                        // onUploadSuccess in onNext.
                        if (isViewAttached() && !success) {
                            view.showToast(R.string.modify_fail);
                        }
                    }
                });
    }

    /**
     * Renames the stored file (rename.json), then saves labels, remark and evidence numbers as
     * uploadEvidence does.
     */
    public void renameAndUploadEvidence(final String id, String name, final String labels, final String comments,
                                        final String relatedIds) {
        mApiService.renameFileEntry(id, name)
                .compose(RxTransformers.mainThreadTransformer())
                .subscribeWith(new ConnectivitySubscriber<FileIdResult>(context) {
                    @Override
                    public void onNext(FileIdResult result) {
                        // The upload starts only after the rename succeeds. If the rename fails,
                        // labels and comments are not saved.
                        uploadEvidence(id, labels, comments, relatedIds);
                    }
                });
    }

    /**
     * Writes data to path through FileIoUtils and returns a File for that path, for the view to
     * display.
     */
    private File saveImage(String path, byte[] data) {
        File file = new File(path);
        FileIoUtils.writeBytes(file.getPath(), data);
        return file;
    }
}
