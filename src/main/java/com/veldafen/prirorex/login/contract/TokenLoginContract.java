/*
 * Contract for logging in again from stored tokens: the presenter shows loading, then calls
 * navigateToMain once the session is applied or onLoginFailed after the stored login is reset;
 * showModuleConfig receives one entry or null.
 */
package com.veldafen.prirorex.login.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.SysConfigResult;

public interface TokenLoginContract {
    interface TokenLoginView extends BaseMVPView {
        void showLoading();

        void onLoginFailed();

        void showModuleConfig(SysConfigResult.Config configBean);

        void navigateToMain();
    }

    abstract class TokenLoginPresenter extends BasePresenter<TokenLoginView> {
        public abstract void loginWithToken(String accessToken, String flushToken);

        public abstract void loadModuleConfig(String module);
    }
}
