package com.veldafen.prirorex.evidence.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.LabelInfo;

public interface LabelEditContract {

    interface LabelEditView extends BaseMVPView {

        /**
         * 显示标签名称
         *
         * @param label
         */
        public void showLabel(LabelInfo label);


        /**
         * 按名称查到的标签，没有时为null
         *
         * @param hint
         * @param currentName
         */
        public void onLabelFound(String hint, LabelInfo currentName);

        /**
         * 设置保存按钮是否可用
         *
         * @param isRightEnable
         */
        public void setSaveEnabled(boolean isRightEnable);

        /**
         * 查询失败，显示空状态
         */
        public void showEmpty();

    }

    /**
     * A labelId of 0 means a new label is created and returned. Any other id edits that label.
     * color is an RGB value with a leading #, and labelColor is a darker shade.
     */
    abstract class LabelEditPresenter extends BasePresenter<LabelEditView> {

        /**
         * 保存修改
         *
         * @param labelId    该id为0时则为新增
         * @param name
         * @param color      #颜色的RGB
         * @param labelColor 较深的颜色
         * @note 当id为0表示新增并返回新增结果，否则为修改。
         */
        public abstract void saveLabelEdit(String labelId, String name, String color, String labelColor);

        /**
         * 获取标签名
         *
         * @param labelId
         */
        public abstract void selectLabel(String labelId);

        /**
         * 删除标签
         *
         * @param labelId
         */
        public abstract void deleteLabel(String labelId);
    }
}
