/*
 * Reconciles stored upload and download records with the upload and download managers.
 * initTransfers resets stored states through TransferRecordStore and then starts the upload,
 * file-check and download services. syncTransfers re-marks in-progress records and resumes all
 * transfers, while pauseTransfers pauses or cancels active transfers when no network is available.
 * All shared state lives in the TransferRecordStore singleton and the two manager singletons.
 */
package app.media.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.veldafen.prirorex.data.dao.DownloadInfo;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;
import com.veldafen.prirorex.data.dao.UploadInfo;

import java.util.List;

import app.storage.TransferRecordStore;
import com.veldafen.network.DownloadManager;
import com.veldafen.network.UploadManager;
import me.ralledor.fury.utils.NetworkUtils;

/**
 * 这个类负责同步上传下载的状态。
 */
public class TransferSync {
    public static void initTransfers(Context context) {
        // Store records are updated before any service is started.
        resetTransfers();
        stopTransfers();
    }

    public static void syncTransfers() {
        TransferRecordStore store = TransferRecordStore.getInstance();
        List<UploadInfo> uploading = store.getUploadingList();
        // A null evidence JSON makes Gson return null, which sends that record to the else branch
        // like one without an apply number.
        Gson gson = new Gson();
        if (uploading != null) {
            for (UploadInfo info : uploading) {
                LocalEvidenceInfo _record = gson.fromJson(info.getLocalEvidenceJson(),
                        LocalEvidenceInfo.class);
                // Both branches set upload status 5. Only a record with a non-empty apply number
                // also sets its local evidence state to 4; every other record restarts the upload
                // service, once per record.
                if (_record != null && !TextUtils.isEmpty(_record.getApplyNo())) {
                    store.updateUploadStatus(info.getFileId(), 5);
                    store.updateLocalEvidenceState(info.getFilePath(), 4);
                } else {
                    store.updateUploadStatus(info.getFileId(), 5);
                    UploadManager.getInstance().startUploadService();
                }
            }
        }

        UploadManager.getInstance().resumeAllUploads();
        UploadManager.getInstance().startCheckFileService();

        // Only the first in-progress download is re-marked with status 4 before all downloads are
        // resumed.
        DownloadInfo downloading = store.getFirstDownloadInProgress();
        if (downloading != null) {
            store.updateDownloadStatus(downloading.getFileId(), 4);
            DownloadManager.getInstance().startDownloadService();
        }
        DownloadManager.getInstance().resumeAllDownloads();
    }

    public static void resetTransfers() {
        TransferRecordStore store = TransferRecordStore.getInstance();
        store.requeueUploads();
        store.pauseDownloads();
    }

    public static void stopTransfers() {
        UploadManager.getInstance().startUploadService();
        UploadManager.getInstance().startCheckFileService();
        DownloadManager.getInstance().startDownloadService();
    }

    public static void pauseTransfers(Context context) {
        // Does nothing while a network is available.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            TransferRecordStore store = TransferRecordStore.getInstance();
            // Store updates run before the manager calls; then each uploading record is paused and
            // the first in-progress download is cancelled.
            store.cancelPausedUploads();
            store.expireCompletedDownloads();
            List<UploadInfo> uploadings = store.getUploadingList();
            for (UploadInfo uploading : uploadings) {
                if (uploading != null) {
                    UploadManager.getInstance().pauseUpload(uploading.getFileId());
                }
            }
            DownloadInfo downloading = store.getFirstDownloadInProgress();
            if (downloading != null) {
                DownloadManager.getInstance().cancelDownload(downloading.getFileId());
            }
        }
    }
}
