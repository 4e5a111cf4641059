/*
 * Queues cloud evidence for download and steers the download service. startDownload finds or
 * creates the file's DownloadInfo, fills in save path, size, user and save time, stores it with
 * status 4 and then sends the download action. The other public methods only change a stored
 * status and send an action. Every status change made through a single file id is followed by a
 * UrlEvent carrying that id. Commands reach the service only as intent actions, never with a file
 * id.
 */
package com.veldafen.network;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.media.util.FileHelper;
import app.media.util.ScreenUtils;
import app.preferences.AppPreferences;
import app.storage.StoragePaths;
import app.storage.TransferRecordStore;

import com.google.gson.Gson;
import com.veldafen.components.bus.EventBus;
import com.veldafen.components.bus.event.UrlEvent;
import com.veldafen.network.api.FileServiceApi;
import com.veldafen.network.api.FileTransferApi;
import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.data.RemoteEvidenceInfo;
import com.veldafen.prirorex.data.dao.DownloadInfo;

import java.io.File;

import javax.inject.Inject;

/**
 * App-wide singleton that records downloads in the transfer store and drives
 * CommonDownloadService through intent actions.
 * 下载状态：0 未完成，1 下载中，2 完成，3 已暂停，4 等待下载，5 等待wifi，6 失败
 */
public class DownloadManager {

    /**
     * The holder class is initialized on the first getInstance call, so the instance and its
     * injection are created lazily and only once, with thread safety coming from class
     * initialization.
     */
    private static final class SingletonHolder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    public static DownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Inject TransferRecordStore daoHelper;
    @Inject FileServiceApi apiService;
    @Inject FileTransferApi syncService;
    @Inject Gson gson;
    @Inject Context context;
    @Inject AppPreferences preference;
    @Inject EventBus bus;

    private DownloadManager() {
        // Needs the Dagger component that PrirorexApplication.onCreate sets; if getInstance runs
        // before that, getDaggerComponent returns null and this line throws.
        PrirorexApplicationLike.getDaggerComponent().inject(this);
    }

    /**
     * 添加一个下载，排入队列后启动下载服务
     *
     * @param info 云端证据
     */
    public void startDownload(RemoteEvidenceInfo info) {
        DownloadInfo downloadInfo = daoHelper.getDownloadInfoByFileId(info.getId());
        String savePath = StoragePaths.sharedDirectory(info.getName());
        // Any record that is not skipped below is queued again. For example, a status 2 record
        // whose file was deleted or saved to another path is requeued, and so is any other status
        // such as 3 or 6.
        if (downloadInfo == null) {
            downloadInfo = new DownloadInfo();
            downloadInfo.setFileId(info.getId());
            downloadInfo.setFileName(info.getName());
            downloadInfo.setFileType(FileHelper.getFileType(info.getName()));
        } else if (downloadInfo.getDownloadStatus() == 1 || downloadInfo.getDownloadStatus() == 4
                || (downloadInfo.getDownloadStatus() == 2 && savePath.equals(downloadInfo.getSavePath()) && new File(savePath).exists())) {
            // 已在下载、排队中或已下载完成
            return;
        }
        // 预览取到的文件在缓存目录，下载到共享目录给用户
        downloadInfo.setSavePath(savePath);
        // An existing record is overwritten here with a fresh size, user and save time, so a
        // requeued download keeps only its file id, name and type from before.
        downloadInfo.setTotalSize(info.getSize());
        downloadInfo.setUserId(daoHelper.getCurrentUserId());
        downloadInfo.setIsPreView(0);
        downloadInfo.setSaveTime(ScreenUtils.getCurrentTime(context));
        downloadInfo.setDownloadStatus(4);
        daoHelper.saveDownloadInfo(downloadInfo);
        bus.post(new UrlEvent(downloadInfo.getFileId()));
        startDownloadService();
    }

    /**
     * 停止正在下载的任务（下载中状态的操作按钮）
     *
     * @param fileId 文件Id
     */
    public void cancelDownload(String fileId) {
        // The pause intent names no file, and status 3 is written only after the intent is sent.
        sendAction(CommonDownloadService.ACTION_PAUSE);
        daoHelper.updateDownloadStatus(fileId, 3);
        bus.post(new UrlEvent(fileId));
    }

    /**
     * 已暂停、未完成或失败的下载重新排队（列表上的继续按钮）
     *
     * @param fileId 文件Id
     */
    public void pauseDownload(String fileId) {
        // Writes status 4, which puts the record back in the waiting state, and then starts the
        // service.
        daoHelper.updateDownloadStatus(fileId, 4);
        bus.post(new UrlEvent(fileId));
        startDownloadService();
    }

    /**
     * 恢复所有未完成的下载
     */
    public void resumeAllDownloads() {
        // The store decides which records requeueDownloads changes; this method only starts the
        // service and posts no UrlEvent.
        daoHelper.requeueDownloads();
        startDownloadService();
    }

    public void startDownloadService() {
        sendAction(CommonDownloadService.ACTION_DOWNLOAD);
    }

    private void sendAction(String action) {
        Intent intent = new Intent(context, CommonDownloadService.class);
        intent.setAction(action);
        // From API 26 a background start must use startForegroundService.
        if (Build.VERSION.SDK_INT > 25) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
