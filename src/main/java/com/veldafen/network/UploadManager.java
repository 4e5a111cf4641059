package com.veldafen.network;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import app.storage.TransferRecordStore;
import app.media.util.ScreenUtils;
import app.media.util.TransferSync;
import app.preferences.AppPreferences;
import com.google.gson.Gson;

import com.veldafen.components.bus.EventBus;
import com.veldafen.components.bus.annotation.Subscribe;
import com.veldafen.components.bus.event.FlagPairEvent;
import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;
import com.veldafen.prirorex.data.dao.UploadInfo;
import com.veldafen.network.api.FileServiceApi;
import com.veldafen.network.api.FileTransferApi;

import java.util.UUID;

import javax.inject.Inject;

import me.ralledor.fury.utils.LogUtils;
import me.ralledor.fury.utils.ToastUtils;

/**
 * App-wide singleton that records uploads in the transfer store and drives CommonUploadService
 * through intent actions.
 */
public class UploadManager {

    private static final String TAG = "UploadManager";
    /**
     * The holder is loaded on the first getInstance call, so the instance is created lazily and
     * exactly once, with JVM class initialisation guarding concurrent callers.
     */
    private static final class SingletonHolder {
        private static final UploadManager INSTANCE = new UploadManager();
    }

    public static final UploadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Inject TransferRecordStore daoHelper;
    @Inject FileServiceApi prirorexApiService;
    @Inject FileTransferApi uploadApiService;
    @Inject Gson gson;
    @Inject Context context;
    @Inject AppPreferences preference;
    @Inject EventBus bus;

    private UploadManager() {
        PrirorexApplicationLike.getDaggerComponent().inject(this);
        // Must follow the inject call, because bus is null until injection has filled it.
        bus.register(this);
    }

    /**
     * 添加一个上传
     *
     * @param evidenceInfo 证据信息
     */
    public void addLocalEvidence(LocalEvidenceInfo evidenceInfo) {
        // 保存或者更新实体
        saveOrUpdateUpload(evidenceInfo);
        // 启动服务
        startUploadService();
    }

    /**
     * 恢复所有上传
     */
    public void resumeAllUploads() {
        // Requeue first, so the service finds the failed uploads waiting once it starts.
        daoHelper.requeueFailedUploads();
        startUploadService();
    }

    @Subscribe
    public void onEvent(FlagPairEvent state) {
        if (state != null) {
            // When second is set, transfers are reset and then stopped; first alone only stops
            // them.
            if (state.second) {
                TransferSync.resetTransfers();
            }
            if (state.first || state.second) {
                TransferSync.stopTransfers();
            }
        }
    }

    /**
     * 检查文件是否可以上传，开启service
     */
    public void startCheckFileService() {
        Intent intent = new Intent(context, CommonUploadService.class);
        intent.setAction("common_upload_service_check_file");
        // From API 26 a background start must use startForegroundService, and the service then has
        // to call startForeground promptly.
        if (Build.VERSION.SDK_INT > 25) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * 暂停上传
     *
     * @param fileId 文件Id
     */
    public void pauseUpload(String fileId) {
        int status = daoHelper.getUploadStatus(fileId);
        // A status-3 record also gets the pause service. Status-1 records are left as they are;
        // every other status becomes 4, which getUploadStatusRes shows as stopped.
        if (status == 3) {
            startPauseService();
        }
        if (status != 1) {
            daoHelper.updateUploadStatus(fileId, 4);
            notifyUi(fileId);
        }
    }

    /**
     * 暂停所有上传
     */
    public void pauseAllUploads() {
        // 暂停正在上传的任务（可能有）
        startPauseService();
        daoHelper.markUploadsInterrupted();
    }

    /**
     * 恢复指定任务
     *
     * @param fileId 文件Id
     */
    public void resumeUpload(String fileId) {
        // 5 is shown as waiting to upload; the UI is told before the service starts.
        daoHelper.updateUploadStatus(fileId, 5);
        notifyUi(fileId);
        startUploadService();
    }

    public void startUploadService() {
        Intent intent = new Intent(context, CommonUploadService.class);
        intent.setAction("common_upload_service_upload");
        if (Build.VERSION.SDK_INT > 25) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * 保存或者更新上传实体
     *
     * @param evidenceInfo 本地证据信息
     */
    private void saveOrUpdateUpload(LocalEvidenceInfo evidenceInfo) {
        String filePath = evidenceInfo.getFilePath();
        daoHelper.assignLocalEvidenceToUser(filePath);
        String mFileName = evidenceInfo.getFileName();

        String mFilePath = daoHelper.getUploadFileId(filePath);
        // An empty or null id means this path has no record yet, so a new one is saved.
        if (!TextUtils.isEmpty(mFilePath)) {// 存在
            UploadInfo uploadInfo = daoHelper.getUploadByFileId(mFilePath);
            if (uploadInfo != null) {
                int status = daoHelper.getUploadStatus(mFilePath);
                if (uploadInfo.getFileName().equals(mFileName)) {//名称相同
                    if (uploadInfo.getTotalSize() == evidenceInfo.getFileSize()) {//名称相同，大小相同
                        // Same name and size: a record already at 5, 3 or 6 is left alone; any
                        // other status is refreshed and set back to 5.
                        if (status != 5
                                && status != 3
                                && status != 6) {
                            uploadInfo.setLocalEvidenceJson(gson.toJson(evidenceInfo));
                            uploadInfo.setUploadStatus(5);
                            daoHelper.saveUpload(uploadInfo);
                        }
                    } else {// 名称相同，大小不同
                        // Same name, new size: only a status-1 record is replaced. Otherwise the
                        // user is warned and nothing is saved, though addLocalEvidence still
                        // starts the service.
                        if (status == 1) {// 将之前的删除
                            daoHelper.deleteUpload(mFilePath);
                            saveInfoToDb(evidenceInfo);
                        } else {
                            ToastUtils.showShort(context, "已有同名文件正在传输中，请确认后重试");
                        }
                    }

                } else {//文件名不相同
                    if (status == 1) {
                        // 之前的删除
                        daoHelper.deleteUpload(mFilePath);
                        saveInfoToDb(evidenceInfo);
                    } else if (mFilePath.contains("-")) {
                        daoHelper.deleteUpload(mFilePath);
                        saveInfoToDb(evidenceInfo);
                    } else {
                        // A running transfer is stopped first; the record is then saved under the
                        // new name with status 5, overwriting the 4 set by pauseUpload.
                        if (status == 3) {
                            pauseUpload(mFilePath);
                        }
                        uploadInfo.setLocalEvidenceJson(gson.toJson(evidenceInfo));
                        uploadInfo.setUploadStatus(5);
                        uploadInfo.setFileName(evidenceInfo.getFileName());
                        uploadInfo.setIsModifyName(true);
                        daoHelper.saveUpload(uploadInfo);
                    }
                }

            } else {
                saveInfoToDb(evidenceInfo);
            }
        } else {// 不存在
            saveInfoToDb(evidenceInfo);
        }
    }

    /**
     * 保存上传实体实体信息到数据库
     *
     * @param evidenceInfo 本地证据信息
     */
    private void saveInfoToDb(LocalEvidenceInfo evidenceInfo) {

        LogUtils.debug(TAG, "step 1 ===> save info to db");
        UploadInfo uploadInfo = new UploadInfo();
        uploadInfo.setFileName(evidenceInfo.getFileName());
        uploadInfo.setCurrentSize(0);
        uploadInfo.setTotalSize(evidenceInfo.getFileSize());
        uploadInfo.setFilePath(evidenceInfo.getFilePath());
        // A fresh random id every time, so a replaced record never keeps its old id.
        uploadInfo.setFileId(UUID.randomUUID().toString());
        uploadInfo.setUserId(daoHelper.getCurrentUserId());
        // Local type codes become server codes here, e.g. 1 gives "06".
        uploadInfo.setFileType(FileTypeHelper.getFileTypeCode(evidenceInfo.getFileType()));
        uploadInfo.setSaveTime(ScreenUtils.getCurrentTime(context));
        uploadInfo.setUploadStatus(5);
        uploadInfo.setLocalEvidenceJson(gson.toJson(evidenceInfo));
        daoHelper.saveUpload(uploadInfo);
    }

    /**
     * 通知UI更新该文件
     *
     * @param fileId 文件Id
     */
    private void notifyUi(String fileId) {
        Intent intent = new Intent(context, CommonUploadService.class);
        intent.putExtra("file_id", fileId);
        intent.setAction("common_upload_service_notify_ui");
        if (Build.VERSION.SDK_INT > 25) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    private void startPauseService() {
        Intent intent = new Intent(context, CommonUploadService.class);
        intent.setAction("common_upload_service_pause");
        if (Build.VERSION.SDK_INT > 25) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
