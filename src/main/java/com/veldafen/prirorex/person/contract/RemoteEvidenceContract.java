/*
 * Contract for the remote evidence list. The presenter loads pages, uploads local items one at a
 * time or as a list, and deletes a list of items. Upload and delete results come back to the view
 * together with the list of evidence items they concern and a FileStateResult.
 */
package com.veldafen.prirorex.person.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.FileStateResult;
import com.veldafen.prirorex.data.ListInfo;
import com.veldafen.prirorex.data.RemoteEvidenceInfo;

import java.util.List;

/**
 * 我的远程取证
 */
public interface RemoteEvidenceContract {

    interface RemoteEvidenceView extends BaseMVPView {

        /**
         * 显示远程取证列表
         */
        void showEvidenceList(ListInfo<RemoteEvidenceInfo> data);

        /**
         * 显示上传结果
         */
        void showUploadResult(List<RemoteEvidenceInfo> evidences, FileStateResult result);

        /**
         * 显示删除结果
         */
        void showDeleteResult(List<RemoteEvidenceInfo> evidences, FileStateResult result);
    }

    abstract class RemoteEvidencePresenter extends BasePresenter<RemoteEvidenceView> {

        /**
         * 获取远程取证
         */
        public abstract void loadRemoteEvidence(int pageNo, int pageSize);

        /**
         * 上传本地远程取证
         */
        public abstract void uploadEvidence(RemoteEvidenceInfo evidenceInfo);

        /**
         * 上传本地远程取证
         */
        public abstract void uploadEvidenceList(List<RemoteEvidenceInfo> evidenceInfoList);

        /**
         * 删除远程取证
         */
        public abstract void deleteEvidence(List<RemoteEvidenceInfo> evidences);
    }
}
