/*
 * MVP contract for checking a hash string: the presenter takes the code, and the view receives the
 * result list, with no loading callback.
 */
package com.veldafen.prirorex.hashcheck.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.AdditionalInfo;

import java.util.List;

public interface HashCheckContract {
    interface HashCheckView extends BaseMVPView {
        void showResult(List<AdditionalInfo> list);
    }

    abstract class HashCheckPresenter extends BasePresenter<HashCheckView> {
        public abstract void checkHash(String code);
    }
}
