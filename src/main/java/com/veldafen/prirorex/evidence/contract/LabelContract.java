/*
 * Declares a view that shows one label, a list of labels or an empty state, and a presenter that
 * saves a label by id or loads the labels that match a keyword.
 */
package com.veldafen.prirorex.evidence.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.LabelInfo;

import java.util.List;

public interface LabelContract {

    interface LabelView extends BaseMVPView {

        /**
         * 显示标签
         *
         * @param label
         */
        public void showLabel(LabelInfo label);

        public void showLabels(List<LabelInfo> labels);

        public void showEmpty();

    }

    abstract class LabelPresenter extends BasePresenter<LabelView> {

        /**
         * 新增或修改一条标签
         *
         * @param labelId 要修改的label的id
         */
        public abstract void saveLabel(String labelId);

        public abstract void loadLabels(String keyword);

    }
}
