/*
 * Pairs a view that only shows and hides loading with a presenter that has one six-argument call;
 * PasswordLoginPresenterImpl sends those arguments as a registration request and reports the
 * outcome through these two view methods.
 */
package com.veldafen.prirorex.login.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;

public interface PasswordLoginContract {
    interface PasswordLoginView extends BaseMVPView {
        void showLoading();

        void hideLoading3();
    }

    abstract class PasswordLoginPresenter extends BasePresenter<PasswordLoginView> {
        /**
         * 密码登录
         *
         * @param username 用户名
         * @param password 密码
         */
        public abstract void loginWithDevice(@android.support.annotation.NonNull String username, @android.support.annotation.NonNull String password, @android.support.annotation.NonNull String deviceId, @android.support.annotation.NonNull String deviceName, String deviceModel, int thirdType);
    }
}
