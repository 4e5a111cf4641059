/*
 * Defines the MVP pairing for home banners: the presenter loads the banner list and a system
 * config entry by key, and the view receives each result to show.
 */
package com.veldafen.prirorex.home.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.BannerList;
import com.veldafen.prirorex.data.SysConfigResult;

public interface BannerContract {

    interface BannerView extends BaseMVPView {
        void showBanners(BannerList banners);

        void showSysConfig(SysConfigResult.Config config);
    }

    abstract class BannerPresenter extends BasePresenter<BannerView> {
        public abstract void loadBanners();

        public abstract void loadSysConfig(String configKey);
    }
}
