/*
 * Turns a Gregorian date into its Chinese lunar label with the ICU ChineseCalendar. The lunar
 * month, day and leap flag are read out and mapped to characters through the fixed tables. A
 * single calendar instance is reused, and each call overwrites its time.
 */
package com.veldafen.ui.calendarlistview;

import android.icu.util.ChineseCalendar;

import java.util.GregorianCalendar;

/**
 * 公历日期对应的农历文字：初一那天显示月份（如"正月"、"闰四月"），其他日子显示"初二"、"十五"这样的日子。
 */
public class LunarTextProvider {

    /**
     * Indexed by ICU's 0-based lunar MONTH field, so index 0 is the first month.
     */
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private final ChineseCalendar chineseCalendar = new ChineseCalendar();

    /**
     * @param month     公历月份，从 1 开始
     * @param withMonth true 时总是写成"月份+日子"，如"正月初五"
     */
    public String getLunarText(int year, int month, int day, boolean withMonth) {
        // The time is fixed at noon so the instant sits well inside the requested day, away from
        // midnight.
        chineseCalendar.setTime(new GregorianCalendar(year, month - 1, day, 12, 0).getTime());
        int lunarMonth = chineseCalendar.get(ChineseCalendar.MONTH);
        int lunarDay = chineseCalendar.get(ChineseCalendar.DAY_OF_MONTH);
        boolean leap = chineseCalendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        String monthText = (leap ? "闰" : "") + MONTHS[lunarMonth] + "月";
        if (withMonth) {
            return monthText + dayText(lunarDay);
        }
        // Without withMonth, the first day of a lunar month shows the month name instead of a day
        // label.
        return lunarDay == 1 ? monthText : dayText(lunarDay);
    }

    private String dayText(int lunarDay) {
        // 10, 20 and 30 get their own cases because lunarDay % 10 - 1 would be -1 for them;
        // otherwise 15 gives DAY_TENS[1] + DIGITS[4] = 十五, and 21 gives 廿一.
        switch (lunarDay) {
            case 10:
                return "初十";
            case 20:
                return "二十";
            case 30:
                return "三十";
            default:
                return DAY_TENS[lunarDay / 10] + DIGITS[lunarDay % 10 - 1];
        }
    }
}
