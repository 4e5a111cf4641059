/*
 * Vertical calendar list that sets itself up with a linear layout and a CalendarAdapter, opens on
 * the newest month, and passes selection calls straight to the adapter, which holds the chosen
 * range.
 */
package com.veldafen.ui.calendarlistview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 支持选择日期区间的日历列表控件。
 */

public class CalendarListView extends RecyclerView {
    private Context context;

    private CalendarAdapter adapter;

    public CalendarListView(Context context) {
        super(context);
        init(context);
    }

    public CalendarListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init( Context context) {
        this.context = context;

        setLayoutManager(new LinearLayoutManager(context));
        // Turns off the overscroll glow at both ends of the list.
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter =  new CalendarAdapter(context);
        setAdapter(adapter);
        // The last item is the current month, so the list opens on it.
        scrollToItem( adapter.getItemCount() - 1 );
    }

    /**
     * A target at or above the first visible item, or below the last, is reached with
     * scrollToPosition; a target already on screen is scrolled by its child's top offset so it
     * lines up with the top. The child index is counted from the first visible item.
     */
    public void scrollToItem(int position) {
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        int firstItemVisible = manager.findFirstVisibleItemPosition();
        int lastItemVisible = manager.findLastVisibleItemPosition();
        if (position <= firstItemVisible) {
            scrollToPosition(position);
        } else if (position <= lastItemVisible) {
            int top = getChildAt(position - firstItemVisible).getTop();
            scrollBy(0,top);
        } else {
            scrollToPosition(position);
        }
    }

    /**
     * 设置选择监听
     */
    public void setControler(CalendarSelectionListener selectionListener) {
        adapter.setSelectionListener(selectionListener);
    }

    /**
     * 清除已选择的日期
     */
    public void clearSelection() {
        adapter.clearSelection();
    }

    /**
     * 获取已选择的开始日期 格式：yyyy-MM-dd
     */
    public String getStartDate() {
        return adapter.getStartDate();
    }

    /**
     * 获取已选择的结束日期 格式：yyyy-MM-dd
     */
    public String getEndDate() {
        return adapter.getEndDate();
    }
}
