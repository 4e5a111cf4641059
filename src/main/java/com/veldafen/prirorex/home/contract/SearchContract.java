/*
 * Defines the MVP pairing for search: the presenter loads data or searches by a type value, and
 * the view refreshes its list.
 */
package com.veldafen.prirorex.home.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;

public interface SearchContract {

    interface SearchView extends BaseMVPView {
        void refreshList();
    }

    abstract class SearchPresenter extends BasePresenter<SearchView> {
        public abstract void loadData();

        public abstract void searchByType(String type);
    }
}
