/*
 * Holds a calendar date as plain numbers with a 1-based month; year and month are fixed, and only
 * the day can change through setDay.
 */
package com.veldafen.ui.calendarlistview;

/**
 * 日历上的一天，月份从 1 开始。
 */
public class CalendarDay {

    private final int year;
    private final int month;
    private int day;

    /**
     * The values are stored as given, with no range checks.
     */
    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
