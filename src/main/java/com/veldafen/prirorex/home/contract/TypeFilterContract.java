/*
 * Defines the MVP pairing for evidence type filters: the presenter loads the filter list and hands
 * it to the view's showTypeFilters.
 */
package com.veldafen.prirorex.home.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.FilterKeyValue;

import java.util.List;

public interface TypeFilterContract {

    interface TypeFilterView extends BaseMVPView {
        void showTypeFilters(List<FilterKeyValue> typeFilters);
    }

    abstract class TypeFilterPresenter extends BasePresenter<TypeFilterView> {
        public abstract void loadTypeFilters();
    }
}
