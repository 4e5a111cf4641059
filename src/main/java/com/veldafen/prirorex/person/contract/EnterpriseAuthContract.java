/*
 * Defines the contract for the enterprise real-name authentication screen. The presenter loads
 * existing info and submits or resubmits the form. The view receives the info, or a success flag
 * with a message. Submit and resubmit take the same ten fields in the same order, so callers must
 * keep the argument order matched.
 */
package com.veldafen.prirorex.person.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.EnterpriseAuthInfo;

/**
 * 企业实名认证
 */
public interface EnterpriseAuthContract {

    interface EnterpriseAuthView extends BaseMVPView {

        /**
         * 显示认证内容
         */
        void showEnterpriseAuth(EnterpriseAuthInfo info);

        /**
         * 显示认证提交结果
         */
        void showAuthResult(boolean success, String message);
    }

    abstract class EnterpriseAuthPresenter extends BasePresenter<EnterpriseAuthView> {

        /**
         * 获取企业认证信息
         */
        public abstract void loadAuthInfo();

        /**
         * 企业实名认证
         */
        public abstract void submitEnterpriseAuth(String companyName, String companyNo, int area, String legalPerson
            , String legalPersonCardNo, String legalPersonPhoneNumber, String address, String bankName, String bankNo, String bankMobile);

        /**
         * Takes the same parameter list as submitEnterpriseAuth; change both together when fields
         * change.
         */
        public abstract void resubmitEnterpriseAuth(String companyName, String companyNo, int area, String legalPerson
            , String legalPersonCardNo, String legalPersonPhoneNumber, String address, String bankName, String bankNo, String bankMobile);
    }
}
