/*
 * Mirrors the download-record contract for uploads: the presenter loads a page of upload rows or
 * handles the clear request, and the view gets the rows and a finished-loading signal.
 */
package com.veldafen.prirorex.evidence.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.UploadInfoSection;

import java.util.List;

/**
 * 云证上传中列表 页面
 */

public interface UploadSectionContract {

    /**
     * hasCompleted tells the view whether completed uploads are among the rows.
     */
    interface UploadSectionView extends BaseMVPView {

        /**
         * 显示页面item
         *
         * @param listInfo
         * @param hasCompleted
         */
        public void showSections(List<UploadInfoSection> listInfo, boolean hasCompleted);

        /**
         * 数据加载完毕事件
         */
        public void onLoadFinished();
    }

    abstract class UploadSectionPresenter extends BasePresenter<UploadSectionView> {

        /**
         * 清空列表
         *
         * @param fromLocal 是否同时清空本地文件
         */
        public abstract void requestUploads(boolean fromLocal);

        /**
         * 加载指定页码
         *
         * @param pageNum
         * @param pageSize
         */
        public abstract void loadSections(int pageNum, int pageSize);
    }
}
