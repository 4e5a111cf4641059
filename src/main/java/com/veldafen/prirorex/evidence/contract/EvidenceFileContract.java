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
     * showImage hands the view the saved thumbnail, showDetail carries the remote details, and
     * onUploadSuccess reports a saved edit.
     */
    interface EvidenceFileView extends BaseMVPView {

        /**
         * 展示文件信息
         *
         * @param remoteEvidenceInfo
         */
        public void showDetail(RemoteEvidenceInfo remoteEvidenceInfo);


        public void showImage(File file);


        /**
         * 图片加载失败
         */
        public void onImageLoadFailed();

        /**
         * 修改提交成功
         */
        public void onUploadSuccess();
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
