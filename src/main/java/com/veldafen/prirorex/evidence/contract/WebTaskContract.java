/*
 * Declares a contract for one web task: the presenter fetches a task or cancels it by file id, and
 * the view shows the task and its configuration.
 */
package com.veldafen.prirorex.evidence.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.SysConfigResult;
import com.veldafen.prirorex.data.WebTaskInfo;

public interface WebTaskContract {
    /**
     * showTaskConfig receives a SysConfigResult.Config, the same type that SysConfigContract's
     * view receives.
     */
    interface WebTaskView extends BaseMVPView {


        /**
         * 显示配置信息
         *
         * @param config
         */
        public void showTaskConfig(SysConfigResult.Config config);

        /**
         * 显示任务
         *
         * @param task
         */
        public void showTask(WebTaskInfo task);
    }

    abstract class WebTaskPresenter extends BasePresenter<WebTaskView> {


        /**
         * 获取任务
         *
         * @param fileId
         */
        public abstract void fetchTask(String fileId);

        /**
         * 取消任务
         *
         * @param fileId
         * @param type
         */
        public abstract void cancelTask(String fileId, int type);
    }
}
