/*
 * MVP contract for checking a file against an entered code: the presenter takes the code and file,
 * and the view shows loading and then receives the result list.
 */
package com.veldafen.prirorex.hashcheck.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.AdditionalInfo;

import java.io.File;
import java.util.List;

public interface FileCheckContract {
    interface FileCheckView extends BaseMVPView {
        void showResult(List<AdditionalInfo> list);

        void showLoading();
    }

    abstract class FileCheckPresenter extends BasePresenter<FileCheckView> {
        public abstract void checkFile(String code, File file);
    }
}
