/*
 * Combines SwipeRefreshLayout with a RecyclerView it creates itself to make a paged list. A pull
 * or autoRefresh asks the listener for page 1, and scrolling down to the bottom asks for page + 1.
 * The loading, loadingMore and refreshPending flags allow one request at a time, with two
 * exceptions: a refresh asked for during another refresh is sent right away, and one asked for
 * during a load-more waits until that result arrives. Results come back through setData or
 * showData, which update page and hasMore before passing a copy to the listener.
 */
package com.veldafen.ui.pulltorefrsh;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldafen.prirorex.data.ListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新、滑到底加载下一页的列表。
 * 刷新时回调 onRefresh(1, 每页条数)，滑到底时回调 onLoadMore(下一页, 每页条数)；调用方取到数据后
 * 交回 setData（失败时交 null），本控件再按刷新或加载更多回调 onRefreshData / onLoadMoreData。
 * 一页不满每页条数就认为没有下一页了。
 */
public class PtrRecycleView extends SwipeRefreshLayout {

    private static final int PAGE_SIZE = 20;

    private final RecyclerView recyclerView;
    private RecycleListener listener;
    private boolean loadMoreEnabled = true;
    /**
     * loading is true while a request is out and its result has not been delivered; loadingMore
     * says whether that request is a load-more.
     */
    private boolean loading;
    private boolean loadingMore;
    /**
     * Set when a refresh is asked for during a load-more; the next result is then dropped, and the
     * refresh is started instead.
     */
    private boolean refreshPending;
    /**
     * Cleared once a page returns fewer than PAGE_SIZE items; only a later refresh result can set
     * it again.
     */
    private boolean hasMore = true;
    /**
     * Number of the last page delivered; load-more asks for page + 1, and page advances only when
     * that page arrives.
     */
    private int page = 1;

    public PtrRecycleView(Context context) {
        this(context, null);
    }

    public PtrRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                startLoad(false);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Fires only on a downward scroll when the list cannot scroll further, and it can
                // fire many times; the loading check in startLoad drops the extras.
                if (dy > 0 && !view.canScrollVertically(1)) {
                    startLoad(true);
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * 点击条目时回调 RecycleListener.onItemClick。
     */
    public void setAdapter(BaseQuickAdapter adapter) {
        // Replaces any click listener already on the adapter, so clicks are routed to
        // RecycleListener.onItemClick.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, android.view.View view, int position) {
                if (listener != null) {
                    listener.onItemClick(quickAdapter, position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void setRecycleListener(RecycleListener listener) {
        this.listener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    /**
     * 显示刷新圈并从第一页重新加载。
     */
    public void autoRefresh() {
        setRefreshing(true);
        startLoad(false);
    }

    public void refresh() {
        autoRefresh();
    }

    public void startRefresh() {
        autoRefresh();
    }

    private void startLoad(boolean more) {
        // Without a listener nothing can load, so the refresh spinner is stopped right away.
        if (listener == null) {
            setRefreshing(false);
            return;
        }
        if (more) {
            // A load-more is skipped when it is disabled, after a short page, or while any request
            // is out.
            if (!loadMoreEnabled || !hasMore || loading) {
                return;
            }
            loading = true;
            loadingMore = true;
            listener.onLoadMore(page + 1, PAGE_SIZE);
        } else {
            // Only a running load-more defers the refresh; during a running refresh, onRefresh is
            // called again.
            if (loading && loadingMore) {
                refreshPending = true;
                return;
            }
            loading = true;
            loadingMore = false;
            listener.onRefresh(1, PAGE_SIZE);
        }
    }

    /**
     * 交回一页数据；null 表示加载失败，列表保持原样。
     */
    public void setData(@Nullable ListInfo<?> info) {
        showData(info == null ? null : info.getResults());
    }

    public void showData(@Nullable List<?> list) {
        // The load-more result that was out is dropped, the flags are reset, and the deferred
        // refresh starts while the spinner stays shown.
        if (refreshPending) {
            refreshPending = false;
            loading = false;
            loadingMore = false;
            startLoad(false);
            return;
        }
        boolean more = loadingMore;
        loading = false;
        loadingMore = false;
        setRefreshing(false);
        // On failure (null), the flags and spinner are reset but page and hasMore stay, so the
        // next load-more asks for the same page again.
        if (list == null || listener == null) {
            return;
        }
        // Refresh returns 20 items: hasMore is true and page is 1. Load-more then asks for page 2
        // and gets 7 items: hasMore turns false, page becomes 2, and later scrolls request nothing
        // more.
        hasMore = list.size() >= PAGE_SIZE;
        // Copied into a new List<Object>, so the listener gets the same list type whatever the
        // element type is.
        List<Object> data = new ArrayList<>(list);
        if (more) {
            page++;
            listener.onLoadMoreData(data);
        } else {
            page = 1;
            listener.onRefreshData(data);
        }
    }

    // 以下是调用方用过的同义名字
    public void showPage(@Nullable ListInfo<?> info) {
        setData(info);
    }

    public void handleResult(@Nullable ListInfo<?> info) {
        setData(info);
    }

    public void onLoadFinished(@Nullable ListInfo<?> info) {
        setData(info);
    }

    public void loadComplete(@Nullable List<?> list) {
        showData(list);
    }

    public void onDataLoaded(@Nullable List<?> list) {
        showData(list);
    }

    /**
     * 列表的回调，按需覆写。onNewDataLoaded、onRefreshResult 与 onRefreshData 同义，
     * onMoreDataLoaded、onLoadMoreResult 与 onLoadMoreData 同义。
     */
    public abstract static class RecycleListener {

        public void onItemClick(BaseQuickAdapter adapter, int position) {
        }

        public void onRefresh(int pageNo, int pageSize) {
        }

        public void onLoadMore(int pageNo, int pageSize) {
        }

        /**
         * Passes the data on to both synonym hooks, so a subclass that overrides either one gets
         * the refresh data.
         */
        public void onRefreshData(List list) {
            onNewDataLoaded(list);
            onRefreshResult(list);
        }

        /**
         * Passes the data on to both synonym hooks, so a subclass that overrides either one gets
         * the load-more data.
         */
        public void onLoadMoreData(List list) {
            onMoreDataLoaded(list);
            onLoadMoreResult(list);
        }

        public void onNewDataLoaded(List list) {
        }

        public void onRefreshResult(List list) {
        }

        public void onMoreDataLoaded(List list) {
        }

        public void onLoadMoreResult(List list) {
        }
    }
}
