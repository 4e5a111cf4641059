/*
 * Defines the view/presenter pair for acting on one file by path: moving it to the recycle bin or
 * renaming it. The view is told about warnings and when to show progress.
 */
package com.veldafen.prirorex.evidence.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;

/**
 * 文件处理
 */

public interface FileActionContract {

    interface FileActionView extends BaseMVPView {

        /**
         * 显示错误
         *
         * @param toast
         */
        public void showWarning(String toast);

        /**
         * 设置进度的可见性
         *
         * @param b
         */
        public void setProgressVisible(boolean b);

    }

    /**
     * Implementations report back only through FileActionView's warning and progress calls;
     * rename's type is passed through as given.
     */
    abstract class FileActionPresenter extends BasePresenter<FileActionView> {

        /**
         * 移除文件到回收站
         *
         * @param filePath
         */
        public abstract void removeFile(String filePath);


        /**
         * 重命名
         *
         * @param filePath
         * @param newName
         * @param type
         */
        public abstract void renameFile(String filePath, String newName, int type);
    }
}
