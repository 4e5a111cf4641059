/*
 * Builds the sectioned download list from the local store and clears stored downloads. loadPage
 * reads DAO queries synchronously and hands the view a flat list in which header entries come
 * before their rows. requestDownloads deletes records through an RxJava chain kept in deleteCall,
 * and detachView disposes that chain if it is still live. Every view callback is guarded by
 * isViewAttached, so results that arrive after detach are dropped.
 */
package com.veldafen.prirorex.evidence.presenter;

import com.veldafen.prirorex.data.DownloadInfoSection;
import com.veldafen.prirorex.data.dao.DownloadInfo;
import com.veldafen.prirorex.evidence.contract.DownloadSectionContract;
import com.veldafen.prirorex.yeahip.R;

import io.reactivex.subscribers.ResourceSubscriber;

import org.reactivestreams.Publisher;

import me.ralledor.fury.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadListPresenter extends DownloadSectionContract.DownloadSectionPresenter {
    /**
     * Subscription of the latest delete run, held only so detachView can dispose it.
     */
    private ResourceSubscriber<Boolean> deleteCall;

    @Override
    public void loadPage(int page, int pageSize) {
        List<DownloadInfoSection> list = new ArrayList<>();
        // Completed items are fetched for every page, but in-progress items are only added on page
        // 1, so they appear once at the top and are not repeated on later pages.
        List<DownloadInfo> completedList = mDaoHelper.queryCompleted(page, pageSize);
        boolean hasData = true;
        // Pages other than 1 return bare rows without headers, to be appended below what page 1
        // already showed.
        if (page != 1) {
            for (DownloadInfo info : completedList) {
                list.add(new DownloadInfoSection(info));
            }
        } else {
            List<DownloadInfo> downloadingList = mDaoHelper.queryDownloading();
            if (downloadingList.size() > 0) {
                // The two-argument constructor with true makes a header entry; the one-argument
                // form wraps a single download row.
                DownloadInfoSection download = new DownloadInfoSection
                        (true, context.getString(R.string.downloading_header_text));
                list.add(download);

                for (DownloadInfo info : downloadingList) {
                    list.add(new DownloadInfoSection(info));
                }
            }

            if (completedList.size() > 0) {
                DownloadInfoSection download = new DownloadInfoSection
                        (true, context.getString(R.string.download_completed_header_text));
                list.add(download);

                for (DownloadInfo info : completedList) {
                    list.add(new DownloadInfoSection(info));
                }
            } else {
                // hasData depends only on completed rows. On page 1, 2 downloading and 0 completed
                // sends 3 entries (header plus 2 rows) with false, while 2 downloading and 3
                // completed sends 7 entries with true. On later pages hasData stays true even when
                // the page is empty.
                hasData = false;
            }
        }

        if (isViewAttached()) {
            view.showSections(list, hasData);
        }
    }

    /**
     * Removes every stored download record one at a time. When deleteFiles is true it also removes
     * each saved path from disk. The view hears back through onComplete or onError.
     */
    @Override
    public void requestDownloads(final boolean deleteFiles) {
        if (isViewAttached()) {
            view.showProgressDialog(R.string.deleting);
        }

        //todo: 该操作未处理进度
        deleteCall = io.reactivex.Flowable.just(mDaoHelper.queryAll())
                .flatMap(new io.reactivex.functions.Function<List<DownloadInfo>, Publisher<DownloadInfo>>() {
                    // queryAll runs once, when the chain is built. With no scheduler in the chain,
                    // every delete runs on the calling thread before subscribeWith returns, and
                    // flatMap only splits that snapshot into single records.
                    @Override
                    public Publisher<DownloadInfo> apply(List<DownloadInfo> downloadInfos) throws Exception {
                        return io.reactivex.Flowable.fromIterable(downloadInfos);
                    }
                })
                .map(new io.reactivex.functions.Function<DownloadInfo, Boolean>() {
                    @Override
                    public Boolean apply(DownloadInfo downloadInfo) throws Exception {
                        // The record is removed before its files. If deleteRecursively throws,
                        // that record is already gone, the stream stops with onError and later
                        // records are left untouched.
                        mDaoHelper.deleteDownload(downloadInfo.getFileId());
                        if (deleteFiles) {
                            FileUtils.deleteRecursively(downloadInfo.getSavePath());
                        }
                        return true;
                    }
                }).subscribeWith(new ResourceSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        // Error and completion both end in onLoadFinished, so the view gets the
                        // same signal whether all or only some records were removed.
                        if (isViewAttached()) {
                            view.onLoadFinished();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (isViewAttached()) {
                            view.onLoadFinished();
                        }
                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        // Disposing stops any further deletes and keeps callbacks from reaching a view that is no
        // longer attached.
        if (null != deleteCall && !deleteCall.isDisposed()) {
            deleteCall.dispose();
        }
    }
}
