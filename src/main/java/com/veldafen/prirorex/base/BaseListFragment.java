/*
 * Base for list screens built on a pull-to-refresh recycler view: it supplies a list layout as the
 * toolbar fragment's content, starts the first load once the view is ready and the page is
 * visible, and reloads on each resume after that. The viewReady and dataRequested flags let
 * setUserVisibleHint and initViews share the first-load decision, so the first automatic refresh
 * is requested at most once. Once a subclass passes an adapter to setAdapter, the recycler view's
 * refresh and load-more callbacks call loadPage. The lists it reports back replace or extend the
 * adapter data.
 */
package com.veldafen.prirorex.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.pulltorefrsh.PtrRecycleView;

import java.util.List;

public abstract class BaseListFragment<V extends BaseMVPView, P extends BasePresenter<V>, E> extends BaseToolbarFragment<V, P>  {


    protected PtrRecycleView recyclerView;
    protected BaseQuickAdapter<E, BaseViewHolder> adapter;


    /**
     * Set only in initViews; until then setUserVisibleHint does not start loading, because
     * recyclerView has not been looked up.
     */
    protected boolean viewReady = false;//页面就绪，所有成员变量已初始化

    /**
     * Both first-load paths check and set this flag, so whichever runs first wins; once true,
     * refresh and so onResume will reload.
     */
    protected boolean dataRequested = false;//是否已请求数据。用于控制是否主动拉数据
    protected LinearLayout contentLayout;


    /**
     * The flag is set before the null check, so later resumes still try refresh, which checks
     * recyclerView again.
     */
    private void requestFirstLoad() {
        dataRequested = true;
        if (recyclerView != null)
            recyclerView.autoRefresh();
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Inflated without a parent; BaseToolbarFragment adds the returned view to its content
        // container.
        return inflater.inflate(R.layout.layout_base_list, null);
    }

    /**
     * contentLayout is assigned only in initViews, so this must be called after that.
     */
    protected void addContentLayout(int layoutId) {
        View view = LayoutInflater.from(getContext()).inflate(layoutId, null);
        contentLayout.addView(view);
    }

    /**
     * Handles a page that becomes visible after its view exists; a page already visible when the
     * view is built is handled in initViews.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //当view ready且未请求数据时才进行请求
        if (isVisibleToUser) {
            if (viewReady) {
                if (!dataRequested)
                    requestFirstLoad();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing until the first load has been requested, so resuming a hidden, not yet
        // loaded page does not start a load.
        refresh();
    }

    public void refresh() {
        if (recyclerView != null && dataRequested)
            recyclerView.autoRefresh();
    }

    @Override
    protected void initViews(View view, @Nullable Bundle savedInstanceState) {
        contentLayout = view.findViewById(R.id.layout_content);
        recyclerView = view.findViewById(R.id.mPtrRecycleView);
        viewReady = true;
        // The subclass toolbar hook runs with contentLayout and recyclerView already set.
        initToolbar(view);

        //viewReady时如果页面可见但没有请求数据则请求数据
        if (getUserVisibleHint()) {
            if (!dataRequested) {
                dataRequested = true;
                recyclerView.autoRefresh();
            }
        }
    }


    /**
     * Refresh and load more both call this, so implementations tell them apart by pageIndex.
     */
    public abstract void loadPage(int pageIndex, int pageSize);

    public abstract void initToolbar(View view);

    /**
     * Empty by default; the listener installed by setAdapter forwards item clicks here.
     */
    protected void onItemClick(BaseQuickAdapter adapter, int position) {

    }


    /**
     * Needs recyclerView, which initViews assigns. A null adapter is ignored, keeping any earlier
     * adapter and listener; each other call replaces both.
     */
    public void setAdapter(BaseQuickAdapter<E, BaseViewHolder> adapter) {
        if (adapter != null) {
            this.adapter = adapter;

            recyclerView.setAdapter(this.adapter);
            recyclerView.setRecycleListener(new PtrRecycleView.RecycleListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, int position) {
                    BaseListFragment.this.onItemClick(adapter, position);
                }

                @Override
                public void onLoadMore(int page, int size) {
                    loadPage(page, size);
                }

                @Override
                public void onRefresh(int page, int size) {
                    loadPage(page, size);
                }

                @Override
                public void onLoadMoreData(List data) {
                    // Load-more results are appended to the current items.
                    BaseListFragment.this.adapter.addData(data);
                }

                @Override
                public void onRefreshData(List data) {
                    // Refresh results replace all items, which drops any pages loaded earlier.
                    BaseListFragment.this.adapter.setNewData(data);
                }
            });
        }

    }

}
