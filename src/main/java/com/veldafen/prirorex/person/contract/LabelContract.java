/*
 * Contract for paged label listing: loadLabels takes a name filter, a page number and a page size,
 * and the view gets the resulting ListInfo page through showLabels.
 */
package com.veldafen.prirorex.person.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.LabelInfo;
import com.veldafen.prirorex.data.ListInfo;

/**
 * 标签管理
 */
public interface LabelContract {

    interface LabelView extends BaseMVPView {

        /**
         * 显示标签
         */
        void showLabels(ListInfo<LabelInfo> data);
    }

    abstract class LabelPresenter extends BasePresenter<LabelView> {

        /**
         *  获取标签
         */
        public abstract void loadLabels(String name, int pageNo, int pageSize);
    }
}
