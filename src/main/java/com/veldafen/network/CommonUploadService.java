/*
 * Uploads queued records one at a time on top of UploadFileService, which supplies the DAO,
 * settings, pause flag and the create, rename, length and stream requests used here. Each
 * ACTION_UPLOAD starts a pass with the record from getFirstPausedUpload(). The pass creates or
 * renames the remote file, asks how many bytes the server already holds, and then streams. The
 * subscriber's onError() and onComplete() both clear the uploading flag and call startUpload()
 * again, until the DAO reports no records or the device is offline; then the chain is disposed and
 * the service stops itself.
 */
package com.veldafen.network;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import app.media.util.NotificationHelper;

import com.veldafen.prirorex.data.FileIdResult;
import com.veldafen.prirorex.data.dao.UploadInfo;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.network.subscriber.FileIdSubscriber;

import me.ralledor.fury.utils.LogUtils;
import me.ralledor.fury.utils.NetworkUtils;
import me.ralledor.fury.utils.RxTransformers;
import me.ralledor.fury.utils.ToastUtils;

import java.util.Map;

/**
 * <p/>
 * 通用上传服务
 */
@SuppressLint("CheckResult")
public class CommonUploadService extends UploadFileService {

    private static final String TAG2 = "CommonUploadService";

    /**
     * Actions accepted by onStartCommand(); a non-null intent with any other action throws
     * IllegalArgumentException.
     */
    public static final String ACTION_UPLOAD = "common_upload_service_upload";
    public static final String ACTION_PAUSE = "common_upload_service_pause";
    public static final String ACTION_NOTIFY_UI = "common_upload_service_notify_ui";
    public static final String ACTION_CHECK_FILE = "common_upload_service_check_file";

    public static final String EXTRA_FILE_ID = "file_id";

    /**
     * True from resetUploadState() until the subscriber finishes, so an ACTION_UPLOAD that arrives
     * mid-pass returns at once.
     */
    private boolean uploading;

    private FileIdSubscriber uploadDisposable;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent, as after a sticky restart, is ignored.
        if (intent != null) {

            String action = intent.getAction();

            if (ACTION_UPLOAD.equalsIgnoreCase(action)) {

                startUpload();

            } else if (ACTION_PAUSE.equalsIgnoreCase(action)) {

                pauseUpload();

            } else if (ACTION_NOTIFY_UI.equalsIgnoreCase(action)) {

                // Posts the state for the file id in the extra again, without starting or stopping
                // any upload.
                postStateChanged(intent.getStringExtra(EXTRA_FILE_ID));

            } else if (ACTION_CHECK_FILE.equalsIgnoreCase(action)) {

                updateAllProgress(0L);

            } else
                throw new IllegalArgumentException("Only can receive upload, pause or notify ui!!!");
        }

        return START_STICKY;
    }

    /**
     * 重置状态
     */
    private void resetUploadState() {
        // paused is the inherited flag that ACTION_PAUSE sets and isCancelled() returns; clearing
        // it lets the new pass run.
        paused = false;
        uploading = true;
    }

    /**
     * 检查文件，获取uploadInfo
     * 创建或重命名
     * 获取uploadedLength
     * 上传结束
     */
    public void startUpload() {

        if (uploading) return;

        // A pass needs getPausedUploadCount() above zero and a connection; otherwise the else
        // branch disposes the chain and calls stopSelf().
        if (uploadDao.getPausedUploadCount() > 0 && NetworkUtils.isConnected(context)) {

            resetUploadState();

            UploadInfo uploadInfo = uploadDao.getFirstPausedUpload();
            if (uploadInfo == null) return;

            uploadDisposable = io.reactivex.Flowable.just(uploadInfo)
                    .compose(RxTransformers.backgroundTransformer())
                    .flatMap(new io.reactivex.functions.Function<UploadInfo, org.reactivestreams.Publisher<UploadInfo>>() {
                        @Override
                        public org.reactivestreams.Publisher<UploadInfo> apply(UploadInfo uploadInfo) throws Exception {
                            return io.reactivex.Flowable.just(uploadInfo);
                        }
                    })
                    .flatMap(new io.reactivex.functions.Function<UploadInfo, org.reactivestreams.Publisher<FileIdResult>>() {
                        @Override
                        public org.reactivestreams.Publisher<FileIdResult> apply(UploadInfo uploadInfo) throws Exception {

                            if (uploadInfo != null) {
                                // The stored file id is looked up by the record's local path, and
                                // the record's modify-name flag then chooses between the rename
                                // and create requests.
                                String fileId = uploadDao.getUploadFileId(uploadInfo.getFilePath());
                                // A record with no stored file id for its path gets no create or
                                // rename request; it leaves the queue as paused (2).
                                if (TextUtils.isEmpty(fileId)) {
                                    uploadInfo.setUploadStatus(2);
                                    uploadDao.saveUpload(uploadInfo);
                                    return io.reactivex.Flowable.empty();
                                }

                                //如果修改了文件名就用重命名接口
                                if (uploadInfo.isModifyName()) {
                                    return renameFile(uploadInfo);
                                } else {
                                    return createFile(uploadInfo);
                                }
                            } else {
                                return null;
                            }
                        }
                    })
                    .flatMap(new io.reactivex.functions.Function<FileIdResult, org.reactivestreams.Publisher<Map<String, Object>>>() {
                        @Override
                        public org.reactivestreams.Publisher<Map<String, Object>> apply(FileIdResult fileIdResult) throws Exception {

                            //获取已上传的文件长度
                            LogUtils.log(TAG2, "step 4 ===> get upload length");
                            // Only the id from the create or rename result is passed on. The next
                            // step reads "uploadedLength" as a Long and "fileId" as a String from
                            // the returned map.
                            return fetchUploadedLength(fileIdResult.getId());
                        }
                    })
                    .flatMap(new io.reactivex.functions.Function<Map<String, Object>, org.reactivestreams.Publisher<FileIdResult>>() {

                        @Override
                        public org.reactivestreams.Publisher<FileIdResult> apply(Map<String, Object> map) throws Exception {

                            long uploadedLength = (Long) map.get("uploadedLength");
                            String fileId = (String) map.get("fileId");

                            // With the Wi-Fi-only setting on and no Wi-Fi, the file is held back:
                            // a toast, upload status 6, local evidence state 11 for its path, and
                            // a state event, with no bytes sent. An empty fileId skips this check
                            // and goes straight to uploadStream().
                            if (settings.isUploadAndDownloadInWifi() && !NetworkUtils.isWifi(context) && !TextUtils.isEmpty(fileId)) {
                                ToastUtils.showLongRes(context, R.string.file_upload_wait_wifi_tip);
                                uploadDao.updateUploadStatus(fileId, 6);

                                UploadInfo uploadInfo = uploadDao.getUploadByFileId(fileId);
                                uploadDao.updateLocalEvidenceState(uploadInfo.getFilePath(), 11);

                                postStateChanged(fileId);
                                return null;
                            }

                            //已上传的长度上传文件流
                            return uploadStream(fileId, uploadedLength);
                        }
                    })
                    .subscribeWith(new FileIdSubscriber(context) {

                        @Override
                        public void onError(Throwable throwable) {

                            LogUtils.log(TAG2, "upload fail ===>" + throwable.getMessage());

                            LogUtils.log(TAG2, "step 7 ===> upload fail");

                            // Clearing the flag before re-entering lets startUpload() pass its
                            // guard, so a failed record doesn't halt the queue; onComplete() does
                            // the same.
                            uploading = false;
                            startUpload();
                        }

                        @Override
                        public void onFileIdReceived(FileIdResult result) {

                        }

                        @Override
                        public void onFailed(Throwable throwable) {
                        }

                        @Override
                        public void onFinished() {
                        }

                        @Override
                        public void onComplete() {
                            LogUtils.log(TAG2, "uploaded onComplete");
                            uploading = false;
                            startUpload();
                        }
                    });

        } else {
            //当依赖队列中不存在待完成上传时关掉Uploading
            if (uploadDisposable != null && !uploadDisposable.isDisposed())
                uploadDisposable.dispose();

            stopSelf();
        }
    }

    /**
     * 暂停上传
     */
    private void pauseUpload() {
        paused = true;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void startForegroundNotice(String fileName) {
        // Id 778 differs from the download service's 777, so upload and download notifications are
        // separate.
        startForeground(778, NotificationHelper.buildUploadNotification(this, fileName));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //结束前台绑定
        stopForeground(true);
    }

    @Override
    public boolean isCancelled() {
        // Returns the pause flag, so a pause shows up as cancellation wherever UploadFileService
        // checks isCancelled().
        return paused;
    }
}
