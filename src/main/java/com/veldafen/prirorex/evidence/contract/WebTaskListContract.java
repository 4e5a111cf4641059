/*
 * Declares the contract for the web task list. The presenter pages through tasks by start index
 * and limit, updates a batch of tasks or retries one. The view shows each page as a ListInfo and
 * reports task actions as succeeded or failed.
 */
package com.veldafen.prirorex.evidence.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.ListInfo;
import com.veldafen.prirorex.data.WebTaskInfo;

import java.util.List;

/**
 * html 任务列表
 */

public interface WebTaskListContract {

    interface WebTaskListView extends BaseMVPView {

        /**
         * 显示任务列表
         *
         * @param listInfo
         */
        public void showTaskList(ListInfo<WebTaskInfo> listInfo);

        /**
         * 任务失败，如任务（取消,暂停,开始,重做,重试）
         *
         * @param args
         */
        public void showTaskFailed(String args);

        /**
         * 任务成功，如任务（取消,暂停,开始,重做,重试）
         *
         * @param args
         */
        public void showTaskSucceeded(String args);

    }

    /**
     * loadPage takes a start index and a limit, unlike the page number and page size used by the
     * section contracts.
     */
    abstract class WebTaskListPresenter extends BasePresenter<WebTaskListView> {

        /**
         * @param task
         * @param type
         */
        public abstract void updateTasks(List<WebTaskInfo> task, int type);

        /**
         * 重试任务
         *
         * @param task
         * @param type
         */
        public abstract void retryTask(WebTaskInfo task, int type);


        /**
         * 加载下一页
         *
         * @param startIndex
         * @param limit
         */
        public abstract void loadPage(int startIndex, int limit);

    }

}
