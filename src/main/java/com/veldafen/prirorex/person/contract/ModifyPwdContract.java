/*
 * Contract for changing the password: the presenter submits the old and new passwords, and the
 * view receives only a success flag.
 */
package com.veldafen.prirorex.person.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;

/**
 * 修改密码
 */
public interface ModifyPwdContract {

    interface ModifyPwdView extends BaseMVPView {

        /**
         * 显示修改结果
         */
        void showModifyResult(boolean success);
    }

    abstract class ModifyPwdPresenter extends BasePresenter<ModifyPwdView> {

        /**
         * 提交新密码
         */
        public abstract void submitNewPassword(String oldPwd, String newPwd);
    }
}
