/*
 * Shows the paged label list. On construction it inflates its layout, gets its presenter injected,
 * attaches itself and starts the first refresh. The pull-to-refresh list requests pages through
 * onRefresh and onLoadMore, and the presenter answers through showLabels. The list's listener
 * methods then place the rows in the adapter, and tapping a row opens the evidence list for that
 * label.
 */
package com.veldafen.prirorex.search.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.data.LabelInfo;
import com.veldafen.prirorex.data.ListInfo;
import com.veldafen.prirorex.evidence.EvidenceListActivity;
import com.veldafen.prirorex.search.adapter.LabelListAdapter;
import com.veldafen.prirorex.search.contract.LabelListContract;
import com.veldafen.prirorex.search.presenter.LabelListPresenterImpl;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.pulltorefrsh.PtrRecycleView;

import java.util.List;

import javax.inject.Inject;

public class LabelListView extends FrameLayout implements LabelListContract.LabelView {


    private PtrRecycleView recyclerView;
    /**
     * Field initializers run after the super constructor, so getContext already returns the
     * context passed to the constructor here.
     */
    private LabelListAdapter adapter = new LabelListAdapter(getContext());

    @Inject
    public LabelListPresenterImpl presenter;

    public LabelListView(@NonNull Context context) {
        this(context, null);
    }

    public LabelListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_label_listview, this);
        // Injection must come before attachView, since presenter stays null until the application
        // component fills it.
        PrirorexApplicationLike.getDaggerComponent().inject(this);

        // The view is attached before initList starts the first refresh, so the page it requests
        // has a view to return to.
        presenter.attachView(this);

        initList();
    }

    private void initList() {

        recyclerView = findViewById(R.id.mPtrRecycleView);
        recyclerView.setAdapter(adapter);
        recyclerView.setRecycleListener(new PtrRecycleView.RecycleListener() {
            @Override
            public void onLoadMore( int page, int pageSize) {
                // Refresh and load-more both call the same presenter method; only the page number
                // supplied by the list control differs.
                presenter.loadPage(page, pageSize);
            }

            @Override
            public void onRefresh(int page, int pageSize) {
                presenter.loadPage(page, pageSize);
            }

            @Override
            public void onMoreDataLoaded(List list) {
                adapter.addData(list);
            }

            @Override
            public void onNewDataLoaded(List list) {
                // setNewData replaces every row, while addData in onMoreDataLoaded appends to the
                // existing ones.
                adapter.setNewData(list);
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position) {
                // Reads from this view's adapter field rather than the callback parameter of the
                // same name, and casts because the row holds a LabelInfo.
                LabelInfo label = (LabelInfo) LabelListView.this.adapter.getItem(position);
                EvidenceListActivity.startByLabel(getContext(), label);
            }
        });
        // Triggers the first loadPage as the last step of construction.
        recyclerView.startRefresh();
    }

    @Override
    public void showLabels(ListInfo<LabelInfo> labelList) {
        // Hands the page, or null after a failed request, to the list control so it can finish the
        // load.
        recyclerView.onLoadFinished(labelList);
    }
}
