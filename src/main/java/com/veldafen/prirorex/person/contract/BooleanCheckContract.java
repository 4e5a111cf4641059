/*
 * Pairs a view that shows one yes-or-no outcome with a presenter that checks an account name and
 * reports back through showCheckResult.
 */
package com.veldafen.prirorex.person.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;

/**
 * 布尔型结果校验
 */
public interface BooleanCheckContract {

    interface BooleanCheckView extends BaseMVPView {

        /**
         * 显示结果
         */
        void showCheckResult(boolean result);
    }

    abstract class BooleanCheckPresenter extends BasePresenter<BooleanCheckView> {

        /**
         * 校验账号
         */
        public abstract void checkAccount(String name);
    }
}
