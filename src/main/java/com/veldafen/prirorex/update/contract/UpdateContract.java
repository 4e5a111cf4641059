/*
 * Pairs the update-check screen with its presenter: checkUpdate asks the server for the latest
 * version, and the view receives the answer through onUpdateInfo.
 */
package com.veldafen.prirorex.update.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.UpdateInfo;

/**
 * 检查更新：presenter 向服务器查询最新版本，结果交给 view。
 */
public interface UpdateContract {

    interface UpdateView extends BaseMVPView {
        /**
         * 查询失败时为 null。
         */
        void onUpdateInfo(UpdateInfo updateInfo);

        void finish();
    }

    abstract class UpdatePresenter extends BasePresenter<UpdateView> {
        public abstract void checkUpdate();
    }
}
