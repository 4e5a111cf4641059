/*
 * Contract for the verification code step. The presenter sends a code to an account, submits the
 * code along with the account and bank details, and resets its state. The view receives enterprise
 * info, the result of sending the code, a timeout notice, and a submit outcome with a code string.
 */
package com.veldafen.prirorex.person.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.EnterpriseAuthInfo;
import com.veldafen.prirorex.data.VerificationCodeResult;

/**
 * 验证码验证
 */
public interface VerificationCodeContract {

    interface VerificationCodeView extends BaseMVPView {

        /**
         * 显示企业认证信息
         */
        void showEnterpriseInfo(EnterpriseAuthInfo result);

        /**
         * 显示验证码
         */
        void showVerificationCode(VerificationCodeResult result);

        /**
         * 超时
         */
        void onCodeTimeout();

        /**
         * 显示提交结果
         */
        void showSubmitResult(boolean success, String code);
    }

    abstract class VerificationCodePresenter extends BasePresenter<VerificationCodeView> {

        /**
         * 发送验证码
         */
        public abstract void sendVerificationCode(String account, int flag);

        /**
         * 提交验证码验证
         */
        public abstract void submitVerification(String account, int authType, String accountType, String bankAccount, String bankName, String code, String verifyCode, int flag);

        /**
         * 重置状态
         */
        public abstract void reset();
    }
}
