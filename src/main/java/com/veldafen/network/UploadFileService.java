/*
 * Abstract service that supplies the Rx steps of a resumable chunked upload and keeps the upload
 * record and the local evidence state in step. createFile registers a new server file and stores
 * the returned id, and renameFile handles a file the server already has. fetchUploadedLength
 * reports how many bytes the server holds, and uploadStream sends the rest from that offset. Each
 * step records a failure on error. Subclasses supply the foreground notice and isCancelled, which
 * the loop checks before every chunk.
 */
package com.veldafen.network;

import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.preferences.AppPreferences;
import app.storage.TransferRecordStore;

import com.google.gson.Gson;
import com.veldafen.components.bus.EventBus;
import com.veldafen.components.bus.event.TextEvent;
import com.veldafen.network.api.FileServiceApi;
import com.veldafen.network.api.FileTransferApi;
import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.data.FileIdResult;
import com.veldafen.prirorex.data.FileUploadLengthResult;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;
import com.veldafen.prirorex.data.dao.UploadInfo;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * <p/>
 * 上传服务基类：创建/重命名服务器文件、查询已上传长度、按块上传文件流
 * 上传状态：1 完成，2 失败，3 上传中，4 已暂停，5 等待上传，6 等待wifi，7 待检查
 */
public abstract class UploadFileService extends Service {

    // 每次上传的块大小
    private static final int CHUNK_SIZE = 512 * 1024;

    /**
     * These fields stay null until onCreate runs the Dagger injection.
     */
    protected TransferRecordStore uploadDao;
    protected Context context;
    protected FileTransferApi uploadApi;
    protected FileServiceApi fileApi;
    protected Gson gson;
    protected EventBus eventBus;
    protected AppPreferences settings;

    /**
     * 暂停标记，上传循环每块之前检查
     */
    protected volatile boolean paused;

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection runs before the foreground notice, so the fields are already set when a
        // subclass's startForegroundNotice runs.
        PrirorexApplicationLike.getDaggerComponent().inject(this);
        // 以 startForegroundService 启动时须尽快调用 startForeground
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The first notice gets an empty file name; uploadStream calls startForegroundNotice
            // again with the real name once it starts.
            startForegroundNotice("");
        }
    }

    protected abstract void startForegroundNotice(String fileName);

    /**
     * When this returns true, the upload loop stops before the next chunk and completes normally
     * without changing the status.
     */
    public abstract boolean isCancelled();

    /**
     * 通知界面该文件的上传状态有变化
     */
    protected void postStateChanged(String fileId) {
        eventBus.post(new TextEvent(fileId));
    }

    /**
     * 在服务器创建文件，返回的文件id写回上传记录
     */
    protected Flowable<FileIdResult> createFile(final UploadInfo uploadInfo) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", uploadInfo.getFileName());
        map.put("size", uploadInfo.getTotalSize());
        map.put("type", uploadInfo.getFileType());
        map.put("client_id", "3");
        // Gson returns null for a null or empty JSON string. In that case only name, size, type
        // and client_id are sent.
        LocalEvidenceInfo evidence = gson.fromJson(uploadInfo.getLocalEvidenceJson(), LocalEvidenceInfo.class);
        if (evidence != null) {
            map.put("create_time", evidence.getCreateTime());
            map.put("duration", evidence.getDuration());
            // Boolean evidence flags are sent as 1 or 0.
            map.put("is_root", evidence.isRoot() ? 1 : 0);
            map.put("is_mock_location_permission", evidence.isMockLocationPermission() ? 1 : 0);
            map.put("has_mock_location_app", evidence.isHasMockLocationApp() ? 1 : 0);
            // Optional text fields are left out of the request when they are null or empty, rather
            // than sent as empty strings.
            putIfNotEmpty(map, "hash", evidence.getHash());
            putIfNotEmpty(map, "secret", evidence.getSecret());
            putIfNotEmpty(map, "comment", evidence.getComment());
            putIfNotEmpty(map, "labels", evidence.getTag());
            putIfNotEmpty(map, "gps", evidence.getGps());
            putIfNotEmpty(map, "gps_address", evidence.getGpsAddress());
            putIfNotEmpty(map, "caller", evidence.getCaller());
            putIfNotEmpty(map, "apply_no", evidence.getApplyNo());
            putIfNotEmpty(map, "evidence_bag_number", evidence.getEvidenceBagNumber());
        }
        final String localId = uploadInfo.getFileId();
        return fileApi.createFileRecord(map)
                .doOnNext(new Consumer<FileIdResult>() {
                    @Override
                    public void accept(FileIdResult result) {
                        // The update is keyed by file path because the file id itself is what
                        // changes here.
                        uploadDao.updateUploadFileId(uploadInfo.getFilePath(), result.getId());
                    }
                })
                .doOnError(failedConsumer(localId));
    }

    /**
     * 服务器已有该文件，只修改文件名
     */
    protected Flowable<FileIdResult> renameFile(UploadInfo uploadInfo) {
        return fileApi.renameFileEntry(uploadInfo.getFileId(), uploadInfo.getFileName())
                .doOnError(failedConsumer(uploadInfo.getFileId()));
    }

    /**
     * 查询服务器已保存的长度，结果为 {"uploadedLength": Long, "fileId": String}
     */
    protected Flowable<Map<String, Object>> fetchUploadedLength(final String fileId) {
        // Example: a server length of 1048576 gives {uploadedLength: 1048576, fileId: id}. From
        // that, uploadStream(id, 1048576) resumes at the start of the third 512 KiB chunk.
        return fileApi.getFileLength(fileId)
                .map(new Function<FileUploadLengthResult, Map<String, Object>>() {
                    @Override
                    public Map<String, Object> apply(FileUploadLengthResult result) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("uploadedLength", result.getLength());
                        map.put("fileId", fileId);
                        return map;
                    }
                })
                .doOnError(failedConsumer(fileId));
    }

    /**
     * 从已上传的长度起按块上传文件；暂停时停止，不再发出结果
     */
    protected Flowable<FileIdResult> uploadStream(final String fileId, final long uploadedLength) {
        return Flowable.create(new FlowableOnSubscribe<FileIdResult>() {
            @Override
            public void subscribe(FlowableEmitter<FileIdResult> emitter) throws Exception {
                // A record deleted in the meantime ends the stream with no item and no status
                // change.
                UploadInfo uploadInfo = uploadDao.getUploadByFileId(fileId);
                if (uploadInfo == null) {
                    emitter.onComplete();
                    return;
                }
                // Status 3 is written before the file is opened. If opening fails, the exception
                // thrown from subscribe goes to onError, and failedConsumer then marks the record
                // failed.
                uploadDao.updateUploadStatus(fileId, 3);
                uploadDao.updateLocalEvidenceState(uploadInfo.getFilePath(), LocalEvidenceInfo.UPLOAD_STATE_UPLOADING);
                postStateChanged(fileId);
                startForegroundNotice(uploadInfo.getFileName());

                FileIdResult result = null;
                // Example: with 1,300,000 bytes on disk and 524,288 already uploaded, the loop
                // sends one full 524,288-byte chunk at offset 524,288 and then 251,424 bytes at
                // 1,048,576. If the offset is already at or past the length, no chunk is sent, but
                // the record is still marked complete.
                long offset = uploadedLength;
                RandomAccessFile file = new RandomAccessFile(uploadInfo.getFilePath(), "r");
                try {
                    long total = file.length();
                    file.seek(offset);
                    // One buffer serves every chunk. Each request finishes through blockingFirst
                    // before the next read refills the buffer.
                    byte[] buf = new byte[CHUNK_SIZE];
                    while (offset < total) {
                        if (isCancelled()) {
                            // 暂停：状态已由 UploadManager 改为 4
                            postStateChanged(fileId);
                            emitter.onComplete();
                            return;
                        }
                        int len = file.read(buf, 0, (int) Math.min(buf.length, total - offset));
                        // A read of -1 means the file ended early. The loop breaks and the record
                        // is still marked complete below.
                        if (len < 0) {
                            break;
                        }
                        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), buf, 0, len);
                        // The offset sent is where this chunk starts in the file. A failed request
                        // throws out of subscribe and reaches failedConsumer through onError.
                        result = uploadApi.uploadChunk(fileId, offset, body).blockingFirst();
                        offset += len;
                        // The stored size moves only after the server has accepted the chunk.
                        uploadDao.updateUploadSize(fileId, offset);
                        postStateChanged(fileId);
                    }
                } finally {
                    // Closes the file on every exit, including the pause return and a failed
                    // request.
                    file.close();
                }

                uploadDao.updateUploadStatus(fileId, 1);
                uploadDao.updateLocalEvidenceState(uploadInfo.getFilePath(), LocalEvidenceInfo.UPLOAD_STATE_UPLOAD_COMPLETE);
                postStateChanged(fileId);
                // result holds the last chunk's response. When no chunk was sent, the stream
                // completes without emitting an item.
                if (result != null) {
                    emitter.onNext(result);
                }
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER).doOnError(failedConsumer(fileId));
    }

    /**
     * 检查待上传的文件：本地文件已删除或大小已变的，进度置为 progress，状态改为待检查
     */
    protected void updateAllProgress(long progress) {
        List<UploadInfo> uploads = uploadDao.getUploadWaits();
        if (uploads == null) {
            return;
        }
        for (UploadInfo uploadInfo : uploads) {
            // Records in status 3 are skipped, so a file that is being uploaded is never moved to
            // status 7 here.
            if (uploadInfo == null || uploadInfo.getUploadStatus() == 3) {
                continue;
            }
            File file = new File(uploadInfo.getFilePath());
            // Example: a record with totalSize 2000 whose file is now 1800 bytes gets
            // UPLOAD_STATE_FILE_MODIFIED, and a deleted file gets UPLOAD_STATE_FILE_NOT_FOUND.
            // Both get status 7, and the given progress becomes their size.
            if (!file.exists() || file.length() != uploadInfo.getTotalSize()) {
                uploadDao.updateUploadSize(uploadInfo.getFileId(), progress);
                uploadDao.updateUploadStatus(uploadInfo.getFileId(), 7);
                uploadDao.updateLocalEvidenceState(uploadInfo.getFilePath(), file.exists()
                        ? LocalEvidenceInfo.UPLOAD_STATE_FILE_MODIFIED : LocalEvidenceInfo.UPLOAD_STATE_FILE_NOT_FOUND);
                postStateChanged(uploadInfo.getFileId());
            }
        }
    }

    /**
     * 出错时把上传记录标为失败（暂停引起的除外），避免等待队列反复取到同一条
     */
    private Consumer<Throwable> failedConsumer(final String fileId) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // The record is read again when the error arrives. Status 4 means the upload was
                // paused, so the record keeps its status, and a missing record is ignored.
                UploadInfo uploadInfo = uploadDao.getUploadByFileId(fileId);
                if (uploadInfo == null || uploadInfo.getUploadStatus() == 4) {
                    return;
                }
                uploadDao.updateUploadStatus(fileId, 2);
                uploadDao.updateLocalEvidenceState(uploadInfo.getFilePath(), LocalEvidenceInfo.UPLOAD_STATE_FAIL);
                postStateChanged(fileId);
            }
        };
    }

    private static void putIfNotEmpty(Map<String, Object> map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }
}
