/*
 * Contract for SMS-code login. sendCode asks the server to text a code and passes the server's
 * result, or null on failure, to showVerificationResult. verifyCode opens the agreement dialog and
 * logs in with the code, ending in navigateToMain or onLoginFailed.
 */
package com.veldafen.prirorex.login.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.VerificationCodeResult;

/**
 * 验证码界面
 */
public interface VerificationCodeContract {

    interface VerificationCodeView extends BaseMVPView {

        void showAgreementDialog();

        void showLoading();

        void onLoginFailed();

        void showCodeCountdown(int timeLeft, boolean enableButton);

        void showVerificationResult(VerificationCodeResult result);

        void navigateToMain();
    }

    abstract class VerificationCodePresenter extends BasePresenter<VerificationCodeView> {

        /**
         * 发送验证码
         */
        public abstract void sendCode(String phone, int type);

        /**
         * 验证验证码是否正确
         */
        public abstract void verifyCode(String phone, String verCode, String type);

        /**
         * 同意用户协议
         */
        public abstract void setAgreementAccepted(boolean isAccepted);

    }

}
