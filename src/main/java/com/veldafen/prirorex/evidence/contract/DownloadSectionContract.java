/*
 * Defines the view/presenter pair for the download-record list: the presenter loads pages of rows
 * or handles the clear request, and the view gets rows plus a signal when loading is done.
 */
package com.veldafen.prirorex.evidence.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.DownloadInfoSection;

import java.util.List;

public interface DownloadSectionContract {


    /**
     * hasCompleted says whether a completed section exists; the fragment uses it to show or hide
     * its clear control.
     */
    interface DownloadSectionView extends BaseMVPView {

        /**
         * 显示页面item
         *
         * @param listInfo
         * @param hasCompleted
         */
        public void showSections(List<DownloadInfoSection> listInfo, boolean hasCompleted);

        /**
         * 数据加载完成后的事件
         */
        public void onLoadFinished();
    }

    abstract class DownloadSectionPresenter extends BasePresenter<DownloadSectionView> {

        /**
         * 清空列表
         *
         * @param fromLocal 是否同时清空本地文件
         */
        public abstract void requestDownloads(boolean fromLocal);

        /**
         * 加载指定页码
         *
         * @param pageNum
         * @param pageSize
         */
        public abstract void loadPage(int pageNum, int pageSize);
    }
}
