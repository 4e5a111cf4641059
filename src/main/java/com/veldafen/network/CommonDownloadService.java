/*
 * Runs a queue of downloads as a sticky foreground service. Each ACTION_DOWNLOAD starts a pass
 * that takes one record from TransferRecordStore and requests its bytes from FileTransferApi, with
 * a Range header when part of the file is already on disk. The bytes are appended to the save
 * path, and progress and final status are written back to the store. When a pass ends by
 * completion or error, the subscriber calls startDownload() again, so records go one at a time
 * until the store reports none or the device is offline, and then the service stops itself. After
 * progress, completion and failure updates a UrlEvent carrying the file id is posted on the event
 * bus.
 */
package com.veldafen.network;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import app.storage.TransferRecordStore;
import app.media.util.NotificationHelper;
import app.preferences.AppPreferences;

import com.veldafen.components.bus.EventBus;
import com.veldafen.components.bus.event.UrlEvent;
import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.data.dao.DownloadInfo;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.network.api.FileTransferApi;
import com.veldafen.network.subscriber.FileCallback;

import okhttp3.ResponseBody;

import me.ralledor.fury.utils.FileUtils;
import me.ralledor.fury.utils.LogUtils;
import me.ralledor.fury.utils.NetworkUtils;
import me.ralledor.fury.utils.RxTransformers;
import me.ralledor.fury.utils.ToastUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;

import javax.inject.Inject;

/**
 * <p/>
 * 通用下载服务
 */
public class CommonDownloadService extends Service {

    private static final String TAG = "CommonDownloadService";
    /**
     * Actions handled by onStartCommand(); a non-null intent with any other action throws
     * IllegalArgumentException.
     */
    public static final String ACTION_DOWNLOAD = "common_download_service_download";
    public static final String ACTION_PAUSE = "common_download_service_pause";
    public static final String ACTION_NOTIFY_UI = "common_download_service_notify_ui";

    /**
     * Read only for ACTION_NOTIFY_UI, naming the file whose UrlEvent is posted again.
     */
    public static final String EXTRA_FILE_ID = "file_id";

    /**
     * Assigned by the Dagger component in onCreate(); the fields are package-private so
     * DownloadServiceMembersInjector can set them directly.
     */
    @Inject
    TransferRecordStore daoHelper;
    @Inject
    Context context;
    @Inject
    FileTransferApi apiService;
    @Inject
    EventBus bus;
    @Inject
    AppPreferences preference;

    /**
     * Set by ACTION_PAUSE. The write loop reads it and stops at its next 2048-byte chunk, the
     * stream error hook reads it and records nothing, and onDownloaded() reads it to choose status
     * 3. It is cleared at the start of each pass.
     */
    private boolean paused;
    /**
     * True while a pass runs: resetState() sets it, and the subscriber clears it just before
     * calling startDownload() again, so an ACTION_DOWNLOAD that arrives mid-pass returns at once.
     */
    private boolean idle;
    /**
     * Id and path of the record being streamed, set in createStreamRequest() and read by the
     * writer, the progress update and the failure handlers.
     */
    private String currentFileId;
    private String savePath;
    /**
     * Bytes already on disk when the request was built; they are added to this pass's bytes so the
     * stored size and percent cover the whole file.
     */
    private long resumeOffset;
    private DecimalFormat percentFormat;
    private FileCallback downloadDisposable;


    @Override
    public void onCreate() {

        // Injection must come first, because everything below and every later callback uses the
        // injected fields.
        PrirorexApplicationLike.getDaggerComponent().inject(this);
        percentFormat = new DecimalFormat("#.00");

        // On Android 8.0 and later the service enters the foreground as soon as it is created,
        // with a blank file name until a stream starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification("");
        }

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //结束前台绑定
        stopForeground(true);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky restart can deliver a null intent; it is ignored and the service keeps running.
        if (intent != null) {

            String action = intent.getAction();

            if (ACTION_DOWNLOAD.equalsIgnoreCase(action)) {

                startDownload();

            } else if (ACTION_PAUSE.equalsIgnoreCase(action)) {

                pauseDownload();

            } else if (ACTION_NOTIFY_UI.equalsIgnoreCase(action)) {

                postDownloadEvent(intent.getStringExtra(EXTRA_FILE_ID));

            } else
                throw new IllegalArgumentException("Only can receive download, pause or notify ui!!!");
        }

        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    /**
     * 重置
     */
    private void resetState() {
        // resumeOffset must return to 0 here, because createStreamRequest() only sets it when a
        // partial file exists; a fresh file would otherwise count the previous record's offset.
        paused = false;
        idle = true;
        resumeOffset = 0;
    }

    /**
     * 开始下载--->查询--->获取流请求--->写文件--->成功失败处理--->下载事件发送
     */
    private void startDownload() {

        if (idle) return;

        //还有待完成的下载
        if (daoHelper.countCompletedDownloads() > 0 && NetworkUtils.isConnected(context)) {

            // A pass starts only when countCompletedDownloads() is above zero and the device is
            // connected; otherwise the else branch disposes any running chain and calls
            // stopSelf().
            resetState();
            //checkDownload
            downloadDisposable = io.reactivex.Flowable.just(daoHelper.getFirstCompletedDownload())
                    .compose(RxTransformers.backgroundTransformer())
                    .flatMap(new io.reactivex.functions.Function<DownloadInfo, org.reactivestreams.Publisher<DownloadInfo>>() {
                        @Override
                        public org.reactivestreams.Publisher<DownloadInfo> apply(DownloadInfo downloadInfo) throws Exception {
                            // With the Wi-Fi-only preference on and no Wi-Fi, the record is given
                            // status 5 and no request is made for it.
                            if (preference.isUploadAndDownloadInWifi() && !NetworkUtils.isWifi(context)) {
                                if (downloadInfo != null)
                                    daoHelper.updateDownloadStatus(downloadInfo.getFileId(), 5);
                                return null;
                            } else
                                return io.reactivex.Flowable.just(downloadInfo);
                        }
                    })
                    .flatMap(new io.reactivex.functions.Function<DownloadInfo, org.reactivestreams.Publisher<ResponseBody>>() {
                        @Override
                        public org.reactivestreams.Publisher<ResponseBody> apply(DownloadInfo downloadInfo) throws Exception {
                            //获取远程流
                            return createStreamRequest(downloadInfo);
                        }
                    })
                    .map(new io.reactivex.functions.Function<ResponseBody, File>() {
                        @Override
                        public File apply(@NonNull ResponseBody body) throws Exception {

                            //写入本地文件
                            return writeStreamToFile(body, savePath);
                        }
                    })
                    .subscribeWith(new FileCallback(context) {
                        @Override
                        public void onFailed(Throwable throwable) {
                        }

                        @Override
                        public void onFinished() {
                        }

                        @Override
                        public void onDownloaded(File file) {

                            // The outcome comes from the length on disk. If it equals the record's
                            // total size, the status is 2 and a completion toast is shown;
                            // otherwise it is 3 after a pause and 0 if not. Example: a 5,000-byte
                            // record with 3,200 bytes on disk after a pause is saved as status 3
                            // with current size 3,200.
                            long downloadSize = file.length();
                            DownloadInfo downloadInfo = daoHelper.getDownloadInfoByFileId(currentFileId);

                            if (downloadSize == downloadInfo.getTotalSize()) {
                                downloadInfo.setDownloadStatus(2);
                                ToastUtils.showShort(context, context.getString(R.string.download_file_complete_format, downloadInfo.getFileName()));
                            } else if (paused) {
                                downloadInfo.setDownloadStatus(3);
                            } else {
                                downloadInfo.setDownloadStatus(0);
                            }
                            downloadInfo.setCurrentSize(downloadSize);
                            daoHelper.saveDownloadInfo(downloadInfo);

                            postDownloadEvent(downloadInfo.getFileId());
                        }

                        @Override
                        public void onComplete() {
                            LogUtils.log(TAG, "download onComplete");
                            //下载完成或者暂停的
                            idle = false;
                            // Clearing idle first lets the recursive startDownload() pass its
                            // guard and pick the next record, or stop the service when none is
                            // left.
                            startDownload();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            LogUtils.log(TAG, "download Fail====>" + throwable.getMessage());
                            // Stream failures already get their status from the doOnError hook in
                            // createStreamRequest(), so this handler only moves the queue on, like
                            // onComplete().
                            idle = false;
                            startDownload();
                        }
                    });
        } else {

            //当依赖队列中不存在待完成下载时关掉Downloading
            if (downloadDisposable != null && !downloadDisposable.isDisposed())
                downloadDisposable.dispose();

            stopSelf();
        }
    }

    private void pauseDownload() {
        // Only sets the flag; the running write loop sees it at its next chunk.
        paused = true;
    }

    /**
     * 获取远程流
     *
     * @param downloadInfo DownloadInfo
     * @return 下载流，无网络时为null
     */
    private io.reactivex.Flowable<ResponseBody> createStreamRequest(DownloadInfo downloadInfo) {

        // When offline, status 4 is written through onNoNetwork() and the API is not called.
        if (!NetworkUtils.isConnected(context)) {
            onNoNetwork(currentFileId);
            return null;
        }

        startForegroundNotification(downloadInfo.getFileName());

        currentFileId = downloadInfo.getFileId();
        savePath = downloadInfo.getSavePath();
        String range = "";
        // A partial file makes this a resume: for 1,200 bytes on disk and a total size of 5,000
        // the header is "bytes=1200-5000". With no file, the Range value stays empty and
        // resumeOffset stays at 0 from resetState().
        if (FileUtils.isFileExists(savePath)) {
            resumeOffset = new File(savePath).length();
            range = "bytes=" + String.valueOf(resumeOffset) + "-" + String.valueOf(downloadInfo.getTotalSize());
        }

        return apiService.downloadFileRange(range, currentFileId)
                .doOnError(new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {

                        // After a pause a stream error records nothing. Otherwise an offline
                        // device gives status 4 and any other error status 6, and both post a
                        // UrlEvent.
                        if (paused) return;

                        if (!NetworkUtils.isConnected(context)) {
                            onNoNetwork(currentFileId);
                        } else {
                            LogUtils.log("downloadStream fail===>" + e.getMessage());
                            onDownloadFailed(currentFileId);
                        }
                    }
                });
    }


    /**
     * 下载失败的几种处理
     */
    private void onDownloadFailed(@NonNull String fileId) {

        // Status 6 is written before the lookup, so it is stored even when the record can't be
        // read back for the toast's file name.
        daoHelper.updateDownloadStatus(fileId, 6);

        DownloadInfo downloadInfo = daoHelper.getDownloadInfoByFileId(fileId);
        if (downloadInfo != null)
            ToastUtils.showShort(context, context.getString(R.string.download_file_fail_format, downloadInfo.getFileName()));
        postDownloadEvent(fileId);
    }

    private void onNoNetwork(@NonNull String fileId) {
        daoHelper.updateDownloadStatus(fileId, 4);
        postDownloadEvent(fileId);
    }

    /**
     * Called from onCreate() and for each new stream; the fixed id 777 means each call updates one
     * notification rather than adding another.
     */
    private void startForegroundNotification(String fileName) {
        startForeground(777, NotificationHelper.buildDownloadNotification(this, fileName));
    }

    /**
     * 写文件
     *
     * @param body     ResponseBody
     * @param savePath String
     * @return File
     */
    private File writeStreamToFile(ResponseBody body, String savePath) {

        InputStream inputStream = null;
        RandomAccessFile randomAccessFile = null;
        File file;
        try {
            try {
                byte[] buf = new byte[2048];
                int len;
                long downloadSize = 0;
                int discreteProgress = 0;

                inputStream = body.byteStream();
                long totalSize = body.contentLength();
                file = new File(savePath);
                randomAccessFile = new RandomAccessFile(file, "rw");

                // Appends after the bytes already on disk, which is the same offset the Range
                // header asked for.
                long currentFileLength = file.length();
                randomAccessFile.seek(currentFileLength);

                // Stops at end of stream or when paused; the partial bytes stay on disk so a later
                // pass can resume from them.
                while ((len = inputStream.read(buf)) != -1 && !isPaused()) {
                    randomAccessFile.write(buf, 0, len);
                    downloadSize += len;

                    // The percent counts resumed bytes plus this pass against the body's content
                    // length, and only a change in its integer value calls onDownloadProgress().
                    // Example: resumeOffset 1,000, 2,000 written, content length 4,000 gives 3,000
                    // × 100 / 4,000 = 75.
                    int progress = (int) ((double) ((resumeOffset + downloadSize) * 100) / (double) totalSize);
                    if (progress != discreteProgress) {
                        discreteProgress = progress;
                        onDownloadProgress(downloadSize, totalSize);
                    }
                }

                return file;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            }
        } catch (Exception e) {
            // Write and close errors are sorted like stream errors: offline gives status 4 and
            // anything else status 6, and then the method returns null.
            if (!NetworkUtils.isConnected(context)) {
                onNoNetwork(currentFileId);
            } else {
                LogUtils.log("save file fail ===>" + e.getMessage());
                onDownloadFailed(currentFileId);
            }
        }

        return null;
    }

    /**
     * 更新下载进度
     *
     * @param downloadSize Long
     * @param totalSize    Long
     */
    public void onDownloadProgress(long downloadSize, long totalSize) {
        // Each call stores status 1 and the absolute size resumeOffset + downloadSize. The logged
        // percent uses integer division over this pass only, so 1,500 of 3,000 logs "50.00".
        daoHelper.updateDownloadStatus(currentFileId, 1);
        daoHelper.updateDownloadSize(currentFileId, resumeOffset + downloadSize);

        LogUtils.log(TAG, "step 6 ===> downloading" + percentFormat.format((downloadSize * 100 / totalSize)) + "%");

        postDownloadEvent(currentFileId);
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * 下载进度事件发送
     *
     * @param fileId String
     */
    private void postDownloadEvent(String fileId) {
        bus.post(new UrlEvent(fileId));
    }
}
