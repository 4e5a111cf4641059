/*
 * Calendar arithmetic for one month: leap years, day counts and the Sunday-based weekday of the
 * first day. monthDays and firstWeekday also keep the last value each method computed.
 */
package com.veldafen.ui.calendarlistview;

import java.util.Calendar;

/**
 * 日历计算类。
 */

public class MonthCalculator {
    private int monthDays = 0;              // 月天数
    private int firstWeekday = 0;           // 月第一天所在的星期数

    /**
     * 判断是否为闰年
     * @param Year 年
     */
    public boolean isLeapYear(int Year) {
        // 被100除能够整除的，如果能被4除尽也能被400除尽，就是闰年
        if (Year % 100 == 0) {
            // Century years are leap only when divisible by 400: 2000 is, 1900 is not.
            return (Year % 400 == 0);
        } else {
            // 不能被100除而且能被4除尽的，就是闰年
            return (Year % 4 == 0);
        }
    }

    /**
     * 获取指定月天数
     *
     * @param leapYear 闰年
     * @param month    月份
     */
    public int getDaysInMonth(boolean leapYear, int month) {
        // 根据闰年、月份获取月天数
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                monthDays = 31;
                break;
            case 2:
                if (leapYear) {
                    monthDays = 29;
                } else {
                    monthDays = 28;
                }
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                monthDays = 30;
                break;
        }
        // A month outside 1 to 12 matches no case and returns whatever monthDays held before,
        // which is 0 for a new instance.
        return monthDays;
    }

    /**
     * 获取月份第一天相对星期天的偏移量
     * @param year      年份
     * @param month     月份
     */

    public int getFirstDayOfWeek(int year, int month) {
        Calendar c = Calendar.getInstance();
        // Calendar months start at 0, hence month - 1.
        c.set(year, month - 1, 1);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the result is 0 to 6.
        firstWeekday = c.get(Calendar.DAY_OF_WEEK) - 1;           // 获取月份第一天是星期数（以周日为开始，周日偏移量为 0）
        return firstWeekday;
    }
}
