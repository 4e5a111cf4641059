/*
 * Declares a contract for reading and changing one system setting by key: fetchConfig asks for the
 * setting and the view gets it back through showConfig, while saveConfig writes a boolean value
 * for a key.
 */
package com.veldafen.prirorex.evidence.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.SysConfigResult;

/**
 * 系统配置
 */

public interface SysConfigContract {
    interface SysConfigView extends BaseMVPView {

        /**
         * 显示配置信息
         *
         * @param config
         */
        public void showConfig(SysConfigResult.Config config);
    }

    abstract class SysConfigPresenter extends BasePresenter<SysConfigView> {

        /**
         * 获取配置信息
         */
        public abstract void fetchConfig(String key);


        /**
         * 修改配置项
         *
         * @param key
         * @param value
         */
        public abstract void saveConfig(String key, boolean value);
    }
}
