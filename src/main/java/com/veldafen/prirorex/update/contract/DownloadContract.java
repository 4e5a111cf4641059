/*
 * Pairs the download screen with its presenter: startDownload writes what is at url to path, and
 * the view gets progress, the finished file's path or an error; cancelDownload stops a running
 * download.
 */
package com.veldafen.prirorex.update.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;

/**
 * 下载新版本安装包：presenter 把下载地址的内容写到给定路径，进度和结果交给 view。
 */
public interface DownloadContract {

    interface DownloadView extends BaseMVPView {
        void onProgress(long current, long total);

        void onDownloaded(String path);

        void onError(Throwable e);

        void finish();
    }

    abstract class DownloadPresenter extends BasePresenter<DownloadView> {
        public abstract void startDownload(String path, String url);

        public abstract void cancelDownload();
    }
}
