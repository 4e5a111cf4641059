/*
 * Declares the contract for the remote evidence list. The presenter either loads the next page
 * based on the items already shown, or runs a query built from a parameter map. The view receives
 * either a whole ListInfo page, or a FileStateResult together with a list of records.
 */
package com.veldafen.prirorex.evidence.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.FileStateResult;
import com.veldafen.prirorex.data.ListInfo;
import com.veldafen.prirorex.data.RemoteEvidenceInfo;

import java.util.List;
import java.util.Map;

/**
 * 远程云证列表
 */

public interface RemoteEvidenceListContract {


    interface RemoteEvidenceListView extends BaseMVPView {


        /**
         * 显示列表
         *
         * @param fileStateResult
         * @param remoteEvidenceInfos
         */
        public void showListState(FileStateResult fileStateResult, List<RemoteEvidenceInfo> remoteEvidenceInfos);

        /**
         * 显示列表
         *
         * @param listInfo
         */
        public void showList(ListInfo<RemoteEvidenceInfo> listInfo);
    }

    /**
     * isReplaceAll chooses whether a query result replaces the current list instead of being added
     * to it.
     */
    abstract class RemoteEvidenceListPresenter extends BasePresenter<RemoteEvidenceListView> {


        /**
         * 加载下一页
         *
         * @param remoteEvidenceInfos
         */
        public abstract void loadList(List<RemoteEvidenceInfo> remoteEvidenceInfos);


        /**
         * 搜索
         * @param params
         * @param isReplaceAll 更新全部
         */
        public abstract void queryList(Map<String, Object> params, boolean isReplaceAll);

    }
}
