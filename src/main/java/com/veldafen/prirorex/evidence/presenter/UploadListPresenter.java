/*
 * Builds the sectioned upload list from the local DAO and clears the upload queue. loadSections
 * reads one page of uploads for a status. For status 1 it puts waiting uploads under an uploading
 * header and the page under a completed header; for any other status it lists the page with no
 * headers. requestUploads runs a chain that deletes each queued upload's record and, if asked, its
 * local file, then tells the view it has finished. That chain's subscription is the only field
 * detachView disposes.
 */
package com.veldafen.prirorex.evidence.presenter;

import com.veldafen.prirorex.data.UploadInfoSection;
import com.veldafen.prirorex.data.dao.UploadInfo;
import com.veldafen.prirorex.evidence.contract.UploadSectionContract;
import com.veldafen.prirorex.yeahip.R;

import io.reactivex.subscribers.ResourceSubscriber;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

import java.util.ArrayList;
import java.util.List;

import me.ralledor.fury.utils.FileUtils;

public class UploadListPresenter extends UploadSectionContract.UploadSectionPresenter {

    private ResourceSubscriber<Boolean> deleteSubscription;

    @Override
    public void loadSections(int status, int page) {
        List<UploadInfoSection> uploadInfoSections = new ArrayList<>();
        final List<UploadInfo> uploadInfos = mDaoHelper.getUploadPage(status, page);
        // Stays true for any status other than 1. For status 1 it turns false when the page of
        // uploads is empty, even if waiting uploads were added.
        boolean hasItem = true;
        if (status != 1) {
            for (UploadInfo u : uploadInfos) {
                uploadInfoSections.add(new UploadInfoSection(u));
            }
        } else {
            List<UploadInfo> uploading = mDaoHelper.getUploadWaits();
            // The uploading header is added only when at least one upload is waiting, so an empty
            // queue leaves no empty section.
            if (uploading.size() > 0) {
                uploadInfoSections.add(new UploadInfoSection(true,
                    context.getString(R.string.uploading_header_text)));
                for (UploadInfo u : uploading) {
                    uploadInfoSections.add(new UploadInfoSection(u));
                }
            }
            if (uploadInfos.size() > 0) {
                uploadInfoSections.add(new UploadInfoSection(true,
                    context.getString(R.string.upload_completed_header_text)));
                for (UploadInfo u : uploadInfos) {
                    uploadInfoSections.add(new UploadInfoSection(u));
                }
            } else {
                hasItem = false;
            }
        }
        if (isViewAttached()) {
            view.showSections(uploadInfoSections, hasItem);
        }
    }

    @Override
    public void requestUploads(final boolean deleteLocalFile) {
        if (isViewAttached()) {
            view.showProgressDialog(R.string.deleting);
        }
        // Flowable.just takes the queue list when requestUploads runs, not on subscription. With
        // no scheduler applied, the whole chain, file deletion included, runs on the calling
        // thread before this method returns.
        deleteSubscription = Flowable.just(mDaoHelper.getUploadQueue())
            .flatMap(new Function<List<UploadInfo>, Publisher<UploadInfo>>() {
                @Override
                public Publisher<UploadInfo> apply(List<UploadInfo> uploadInfos) throws Exception {
                    return Flowable.fromIterable(uploadInfos);
                }
            })
            .map(new Function<UploadInfo, Boolean>() {
                @Override
                public Boolean apply(UploadInfo uploadInfo) throws Exception {
                    mDaoHelper.deleteUpload(uploadInfo.getFileId());
                    if (deleteLocalFile) {
                        // Skipped when deleteLocalFile is false, so only the database record is
                        // removed.
                        FileUtils.deleteRecursively(uploadInfo.getFilePath());
                    }
                    return true;
                }
            })
            .subscribeWith(new ResourceSubscriber<Boolean>() {
                @Override
                public void onNext(Boolean bool) {
                }

                @Override
                public void onError(Throwable e) {
                    if (isViewAttached()) {
                        view.onLoadFinished();
                    }
                }

                @Override
                public void onComplete() {
                    // onLoadFinished is the only signal the view gets from this deletion, on
                    // completion or on error.
                    if (isViewAttached()) {
                        view.onLoadFinished();
                    }
                }
            });
    }

    @Override
    public void detachView() {
        super.detachView();
        if (deleteSubscription != null && !deleteSubscription.isDisposed()) {
            deleteSubscription.dispose();
        }
    }
}
