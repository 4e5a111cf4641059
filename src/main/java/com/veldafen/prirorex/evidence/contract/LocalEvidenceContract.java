package com.veldafen.prirorex.evidence.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;

import java.util.List;

public interface LocalEvidenceContract {
    interface LocalEvidenceView extends BaseMVPView {

        /**
         * 替换整个数据
         *
         * @param files
         */
        public void showFiles(List<LocalEvidenceInfo> files);

        /**
         * 应用文件列表数据
         *
         * @param files
         */
        public void appendFiles(List<LocalEvidenceInfo> files);

    }

    /**
     * timeStart and timeEnd bound the record time, and pageNum and pageSize page through the
     * matches. showFiles replaces the whole list, while appendFiles adds further records to it.
     */
    abstract class LocalEvidencePresenter extends BasePresenter<LocalEvidenceView> {

        /**
         * 加载本地记录
         *
         * @param filterType   文件类型
         * @param keyword      搜索关键字
         * @param timeStart    开始时间
         * @param timeEnd      结束时间
         * @param isReplaceAll 是否更新UI
         * @param pageNum
         * @param pageSize
         */
        public abstract void loadLocalEvidence(int filterType, String keyword, long timeStart, long timeEnd,
                                               boolean isReplaceAll, int pageNum, int pageSize);



        /**
         * 应用数据显示
         * @param data
         * @param clear
         */
        public abstract void onLoaded(List<LocalEvidenceInfo> data, boolean clear);
    }
}
