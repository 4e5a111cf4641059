/*
 * Pairs a paging label presenter with a view that receives each loaded page, or null when the load
 * fails.
 */
package com.veldafen.prirorex.search.contract;

import com.veldafen.prirorex.data.LabelInfo;
import com.veldafen.prirorex.data.ListInfo;

public interface LabelListContract {

    abstract class LabelListPresenter {
        public abstract void loadPage(int page, int pageSize);
    }

    interface LabelView {
        void showLabels(ListInfo<LabelInfo> labelList);
    }
}
