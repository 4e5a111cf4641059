/*
 * Contract for loading one module's system configuration and the user's profile. The view shows a
 * single module's config and can show or hide progress with a delay. The presenter also exposes
 * onStart and onStop.
 */
package com.veldafen.prirorex.person.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.SysConfigResult;

/**
 * 系统配置
 */
public interface SysConfigContract {
    interface SysConfigView extends BaseMVPView {

        /**
         * 显示系统配置
         */
        void showSysConfig(SysConfigResult.Config data);

        void showProgress(int delay);

        void hideProgress(int delay);
    }

    abstract class SysConfigPresenter extends BasePresenter<SysConfigView> {

        /**
         * 获取系统配置
         */
        public abstract void fetchSysConfig(String module);

        /**
         * 获取用户信息
         */
        public abstract void loadUserInfo(String userId);

        public abstract void onStart();

        public abstract void onStop();
    }
}
