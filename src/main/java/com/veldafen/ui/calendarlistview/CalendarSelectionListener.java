package com.veldafen.ui.calendarlistview;

/**
 * 日期选择监听
 */

public interface CalendarSelectionListener {
    /**
     * 只选择开始日期
     */
    void onStartSelected();

    /**
     * 区间选择
     * @param startTimestamp    开始时间戳
     * @param startDate         开始日期 格式：yyyy-MM-dd
     * @param endTimestamp      结束时间戳
     * @param endDate           结束日期 格式：yyyy-MM-dd (此处已经加1天)
     */
    void onRangeSelected(long startTimestamp, String startDate, long endTimestamp, String endDate);
}
