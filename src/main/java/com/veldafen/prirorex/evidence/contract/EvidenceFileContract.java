package com.veldafen.prirorex.evidence.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.RemoteEvidenceInfo;

import java.io.File;

/**
 * 文件下载及上传
 */

public interface EvidenceFileContract {
    /**
     * onUploadStart and onUploadEnd bracket one upload. showLocalFile hands the view a local file,
     * while showFileInfo carries the remote details.
     */
    interface EvidenceFileView extends BaseMVPView {

        /**
         * 展示文件信息
         *
         * @param remoteEvidenceInfo
         */
        public void showFileInfo(RemoteEvidenceInfo remoteEvidenceInfo);


        public void showLocalFile(File file);


        /**
         * 上传开始
         */
        public void onUploadStart();

        /**
         * 上传结束
         */
        public void onUploadEnd();
    }

    /**
     * fetchFileInfo takes a save path along with the file id. uploadEvidence passes the case id,
     * file id and file type, all as strings.
     */
    abstract class EvidenceFilePresenter extends BasePresenter<EvidenceFileView> {

        /**
         * 请求文件详情
         *
         * @param fileId
         */
        public abstract void fetchFileInfo(String fileId, String savePath);

        /**
         * 请求文件
         *
         * @param saved 保存位置
         */
        public abstract void fetchFile(String saved);


        /**
         * 上传
         *
         * @param filePath
         * @param caseId
         * @param fileId
         * @param fileType
         */
        public abstract void uploadEvidence(String filePath, String caseId, String fileId, String fileType);
    }
}
