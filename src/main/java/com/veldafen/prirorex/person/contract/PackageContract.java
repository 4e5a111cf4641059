/*
 * Contract for fetching recharge packages: loadPackage takes no arguments, and the view receives
 * the whole PackageResult through showPackage.
 */
package com.veldafen.prirorex.person.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.PackageResult;

/**
 * 充值包
 */
public interface PackageContract {

    interface PackageView extends BaseMVPView {

        /**
         * 显示充值包
         */
        void showPackage(PackageResult result);
    }

    abstract class PackagePresenter extends BasePresenter<PackageView> {

        /**
         * 获取充值包
         */
        public abstract void loadPackage();
    }
}
