/*
 * Contract for a screen that logs in by account and password or through a third-party platform,
 * reports installs, and loads module config. The presenter signals progress with showLoading and
 * hideLoading2, and passes one config entry, or null on failure, to showModuleConfig. It calls
 * navigateToMain once a login session is applied, and setLoading(true) after an install report
 * succeeds.
 */
package com.veldafen.prirorex.login.contract;

import android.app.Activity;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.AfterInstallInfo;
import com.veldafen.prirorex.data.SysConfigResult;
import com.umeng.socialize.bean.SHARE_MEDIA;

public interface ThirdPartyLoginContract {
    interface ThirdPartyLoginView extends BaseMVPView {

        void setLoading(boolean isLoading);

        void showLoading();

        void hideLoading2();

        void showModuleConfig(SysConfigResult.Config configBeans);

        void navigateToMain();
    }

    abstract class ThirdPartyLoginPresenter extends BasePresenter<ThirdPartyLoginView> {
        /**
         * 密码登录
         *
         * @param username 用户名
         * @param password 密码
         */
        public abstract void login(String username, String password);

        /**
         * 开放平台登录
         */
        public abstract void loginWithThirdParty(@android.support.annotation.NonNull Activity activity, SHARE_MEDIA media);


        public abstract void handleInstallInfo(final AfterInstallInfo info);

        public abstract void loadModuleConfig(String module);
    }
}
