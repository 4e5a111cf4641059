/*
 * Declares a view that shows errors, messages and a busy state, and a presenter that prepares a
 * file, transfers it into a save directory, or submits it, each given by path.
 */
package com.veldafen.prirorex.evidence.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;

/**
 * 文件预处理
 */

public interface FileOperationContract {

    interface FileOperationView extends BaseMVPView {

        public void showError(String msg);

        public void showMessage(String msg);

        public void setBusy(boolean busy);

    }

    abstract class FileOperationPresenter extends BasePresenter<FileOperationView> {

        public abstract void prepareFile(String filePath);

        public abstract void transferFile(String path, String saveDir, int type);

        public abstract void submitFile(String path, int defaultType);
    }
}
