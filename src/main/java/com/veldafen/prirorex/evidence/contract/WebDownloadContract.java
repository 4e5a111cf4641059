package com.veldafen.prirorex.evidence.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;

/**
 * 网页下载接口
 */

public interface WebDownloadContract {


    /**
     * On completion the view receives the full path the file was saved to. Errors arrive as the
     * raw throwable.
     */
    interface WebDownloadView extends BaseMVPView {

        /**
         * 下载出错
         *
         * @param throwable
         */
        public void onDownloadError(Throwable throwable);

        /**
         * 下载进度
         *
         * @param current
         * @param total
         */
        public void onDownloadProgress(long current, long total);

        /**
         * 下载完成事件
         *
         * @param savePath 下载完成保存路径
         */
        public void onDownloadComplete(String savePath);

    }

    /**
     * startDownload chooses a default file name, and startDownloadWithName saves under the given
     * one. Both write into saveDir. cancelDownload stops only the current download.
     */
    abstract class WebDownloadPresenter extends BasePresenter<WebDownloadView> {

        /**
         * 开始下载,并使用默认文件名
         *
         * @param url      下载地址
         * @param saveDir  下载保存目录
         */
        public abstract void startDownload(String url, String saveDir);

        /**
         * 开始下载
         *
         * @param url      下载地址
         * @param saveDir  下载保存目录
         * @param fileName 保存后的文件名
         */
        public abstract void startDownloadWithName(String url, String saveDir, String fileName);

        /**
         * 取消当前下载
         */
        public abstract void cancelDownload();

    }

}
