/*
 * Contract for personal real-name authentication: the presenter submits an authorization code, and
 * the view gets a success flag plus a message.
 */
package com.veldafen.prirorex.person.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;

/**
 * 个人实名认证
 */
public interface PersonAuthContract {

    interface PersonAuthView extends BaseMVPView {

        /**
         * 认证结果
         */
        void onAuthResult(boolean success, String message);
    }

    abstract class PersonAuthPresenter extends BasePresenter<PersonAuthView> {

        /**
         * 提交授权验证码
         */
        public abstract void submitAuthCode(String authCode);
    }
}
