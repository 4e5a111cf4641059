/*
 * Declares a small contract for one remote evidence record: the presenter fetches details by file
 * id and passes the resulting RemoteEvidenceInfo to the view's showDetail.
 */
package com.veldafen.prirorex.evidence.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.RemoteEvidenceInfo;

/**
 * 云证信息
 */

public interface RemoteEvidenceContract {
    interface RemoteEvidenceView extends BaseMVPView {

        /**
         * 显示详情
         *
         * @param remoteEvidenceInfo
         */
        public void showDetail(RemoteEvidenceInfo remoteEvidenceInfo);

    }

    abstract class RemoteEvidencePresenter extends BasePresenter<RemoteEvidenceView> {

        /**
         * 拉取详情
         *
         * @param fileId
         */
        public abstract void fetchDetail(String fileId);
    }
}
