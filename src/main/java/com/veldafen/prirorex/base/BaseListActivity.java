/*
 * Base list screen that builds a pull-to-refresh list inside the BaseActivity frame. onCreate sets
 * layout_base_list, finds the content layout and the list, and lets the subclass set up the list
 * in initList. It then refreshes unless told not to. Later resumes refresh again. The adapter
 * given to setAdapter is fed by the list's listener: refreshed data replaces the items,
 * loaded-more data is appended, and both report the changed range to onItemRangeChanged.
 */
package com.veldafen.prirorex.base;

import android.os.Bundle;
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

/**
 * 定义了一个列表界面的基本框架
 */
public abstract class BaseListActivity<V extends BaseMVPView, P extends BasePresenter<V>, E>
    extends BaseActivity<V, P> {

    protected LinearLayout contentLayout;

    protected PtrRecycleView recyclerView;

    protected BaseQuickAdapter<E, BaseViewHolder> adapter;

    private boolean firstResume = true;

    public void refreshOnResume() {
        // The first resume follows onCreate, which has already refreshed, so it only clears the
        // flag. This holds even when isInitialRefreshDisabled returns true.
        if (!firstResume) {
            recyclerView.refresh();  //页面回退操作，刷新数据里
        } else {
            firstResume = false;
        }
    }

    protected void addContentView(View view) {
        if (view != null) {
            contentLayout.addView(view);
        }
    }

    protected void addHeaderView(View view) {
        if (view != null) {
            // Index 0 places the header above anything added through addContentView.
            contentLayout.addView(view, 0);
        }
    }

    /**
     * 加载页面内部的主题内容
     */
    protected void inflateContent(int layoutId) {
        addContentView(LayoutInflater.from(this).inflate(layoutId, null));
    }

    /**
     * 加载顶部头布局
     */
    protected void addHeaderLayout(int layoutId) {
        addHeaderView(LayoutInflater.from(this).inflate(layoutId, null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_base_list);

        contentLayout = findViewById(R.id.layout_content);
        recyclerView = findViewById(R.id.mPtrRecycleView);
        // initList runs before the refresh, so the subclass can set the adapter that receives the
        // first data.
        initList();
        if (!isInitialRefreshDisabled()) {
            recyclerView.refresh(); //默认刷新
        }
    }

    public abstract void initList();

    // 用于定义是否需要打开页面时获取数据
    protected boolean isInitialRefreshDisabled() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshOnResume();
    }

    protected void onRecycleItem(BaseQuickAdapter adapter, int position) {
    }

    public abstract void onItemRangeChanged(int position, int itemCount);

    public void setAdapter(BaseQuickAdapter<E, BaseViewHolder> adapter) {
        // A null adapter is ignored and leaves any earlier adapter and listener in place.
        if (adapter != null) {
            this.adapter = adapter;
            recyclerView.setAdapter(this.adapter);
            recyclerView.setRecycleListener(new PtrRecycleView.RecycleListener() {

                @Override
                public void onItemClick(BaseQuickAdapter adapter, int position) {
                    onRecycleItem(adapter, position);
                }

                @Override
                public void onRefreshData(List list) {
                    // Qualified to reach the field, because the bare name would resolve to
                    // setAdapter's parameter.
                    BaseListActivity.this.adapter.setNewData(list);
                }

                @Override
                public void onLoadMoreData(List list) {
                    BaseListActivity.this.adapter.addData(list);
                }


                @Override
                public void onRefresh(int positionStart, int itemCount) {
                    onItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onLoadMore(int positionStart, int itemCount) {
                    onItemRangeChanged(positionStart, itemCount);
                }
            });

        }
    }
}
