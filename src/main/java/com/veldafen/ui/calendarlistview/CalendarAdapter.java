/*
 * Feeds a RecyclerView one MonthView per month, from January of startYear up to the current month,
 * and owns the selected date range. Every month view reports taps here through
 * OnCalendarClickListener; onDayClick updates startDate and endDate, puts them in order, notifies
 * the CalendarSelectionListener and rebinds all items so each month redraws with the new range.
 * Selected days are turned into yyyy-MM-dd strings, with the end moved one day later, and into
 * millisecond timestamps.
 */
package com.veldafen.ui.calendarlistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日历列表适配器，每一项为一个月。
 */

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.MonthViewHolder> implements MonthView.OnCalendarClickListener {
    private CalendarDay startDate;              // 开始日期
    private CalendarDay endDate;                // 结束日期
    private final static int MONTHS_PER_YEAR = 12;
    private int startYear = 2010;               // 开始年份
    private Context context;
    /**
     * Taken once in the constructor, so the item count stays tied to the month current at
     * construction.
     */
    private Calendar calendar;

    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private CalendarSelectionListener selectionListener;

    public CalendarAdapter(Context c) {
        context = c;
        calendar = Calendar.getInstance();
    }

    public void setSelectionListener( CalendarSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * 获取已选择的开始日期 格式：yyyy-MM-dd
     */
    @SuppressLint({"SimpleDateFormat","DefaultLocale"})
    public String getStartDate() {
        String date = null;
        if (startDate != null) {
            // Builds a string from the stored year, month and day, parses it, then formats the
            // result again so the output follows DATE_PATTERN.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat( DATE_PATTERN );
            Date temp = null;
            try {
                temp = simpleDateFormat.parse(String.format("%1d-%2d-%3d", startDate.getYear(),startDate.getMonth(),startDate.getDay()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            date = simpleDateFormat.format(temp);
        }
        return date;
    }

    /**
     * 获取已选择的结束日期 格式：yyyy-MM-dd
     * @return  注意，获取的日期比实际选择大一天。
     */
    @SuppressLint({"SimpleDateFormat","DefaultLocale"})
    public String getEndDate() {
        String date = null;
        if (endDate != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat( DATE_PATTERN );
            Date temp = null;
            try {
                // Adds one to the day before parsing; a last day such as 31 becomes 32, which
                // default lenient parsing rolls into the first of the next month.
                temp = simpleDateFormat.parse(String.format("%1d-%2d-%3d", endDate.getYear(), endDate.getMonth(), endDate.getDay() + 1));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            date = simpleDateFormat.format(temp);
        }
        return date;
    }
    /**
     * 清除已选择的日期
     */
    public void clearSelection() {
        startDate = null;
        endDate = null;
        // Rebinds all months so none keeps drawing the old range.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Counts months from January of startYear to the current month inclusive; March of the
        // year after startYear gives 12 + 3 = 15.
        int nYear = calendar.get(Calendar.YEAR);
        int nMonth = calendar.get(Calendar.MONTH);
        return  (nYear- startYear) * MONTHS_PER_YEAR + (nMonth + 1);
    }

    @Override
    public void onBindViewHolder(MonthViewHolder holder, int position) {
        // Turns a position back into a year and a 1-based month; position 14 gives startYear + 1
        // and month 14 % 12 + 1 = 3.
        holder.monthView.setMonth(startYear + position/ MONTHS_PER_YEAR, (position % MONTHS_PER_YEAR) + 1, startDate, endDate);

    }

    @Override
    public MonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MonthView mv = new MonthView( context );
        // Every month view reports to this adapter, so all taps reach one shared selection state.
        mv.setOnCalendarClickListener(this);

        MonthViewHolder monthViewHolder = new MonthViewHolder(mv);
        return monthViewHolder;
    }

    @Override
    public void onSelectionRestart(MonthView monthView, CalendarDay day) {
        // Moves an existing end into the start slot and clears the end; with no end, both become
        // null. Only the given month view is updated; other months keep their drawn range until
        // rebound.
        startDate = null;
        if (endDate != null) {
            startDate = endDate;
            endDate = null;
        }
        monthView.setRange(startDate, endDate);
    }

    @Override
    public void onEndReset(MonthView monthView, CalendarDay day) {
        // Drops only the end and pushes the range to the given month view.
        endDate = null;
        monthView.setRange(startDate, endDate);
    }

    @Override
    public void onDayClick(MonthView monthView, CalendarDay day) {
        // Three-tap cycle: the first tap sets the start, the second sets the end, and a tap with
        // both set starts a new range from that day.
        if (startDate == null) {
            startDate = day;
        } else if (endDate == null) {
            endDate = day;
        } else {
            startDate = day;
            endDate = null;
        }
        // Puts the earlier day first, so tapping a day before the start still forms a valid range.
        swapDates(isStartAfter(startDate, endDate));

        if (null != selectionListener) {
            if (startDate != null && endDate == null) {
                // 只选择开始时间
                selectionListener.onStartSelected();
            } else if (startDate != null && endDate != null){
                // These local strings shadow the fields only inside this block; the timestamps
                // come from the formatted strings, so the end timestamp also lies one day later.
                String startDate = getStartDate();
                String endDate = getEndDate();
                long startTimestamp = parseStartMillis(startDate);
                long endTimestamp = parseEndMillis(endDate);
                selectionListener.onRangeSelected(startTimestamp, startDate, endTimestamp, endDate);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 判断开始日期是否晚于结束日期
     */
    @SuppressLint({"SimpleDateFormat","DefaultLocale"})
    private boolean isStartAfter(CalendarDay startDate, CalendarDay endDate) {
        // A lone end returns true so swapDates moves it into the start slot; a lone start or no
        // dates return false; with both set, parsed times are compared and equal days return
        // false.
        boolean flag = false;
        if (startDate != null && endDate == null) {
            flag = false;
        } else if (startDate == null && endDate != null){
            flag = true;
        }else if (startDate == null && endDate == null) {
            flag = false;
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat( DATE_PATTERN );
            Date temp = null;
            Date temp2 = null;
            try {
                temp = simpleDateFormat.parse(String.format("%1d-%2d-%3d", startDate.getYear(),startDate.getMonth(),startDate.getDay()));
                temp2 = simpleDateFormat.parse(String.format("%1d-%2d-%3d", endDate.getYear(),endDate.getMonth(),endDate.getDay()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (temp.getTime() > temp2.getTime()) {
                flag = true;
            }
        }
        return flag;
    }

    public long parseStartMillis(String date) {
        // Fixed Chinese locale and Asia/Shanghai zone make the result midnight of that day in that
        // zone whatever the device settings; a parse failure returns 0.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat( DATE_PATTERN, Locale.CHINESE);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        Date d = null;
        try {
            d = simpleDateFormat.parse(date);
            if (d != null) {
                return d.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  0;
    }
    public long parseEndMillis(String date) {
        // Same parse as parseStartMillis, applied to the end string that is already one day later.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_PATTERN, Locale.CHINESE);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        Date d = null;
        try {
            d = simpleDateFormat.parse(date);
            if (d != null) {
                return d.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private void swapDates(boolean startAfter) {
        if (startAfter) {
            CalendarDay tmp = startDate;
            startDate = endDate;
            endDate = tmp;
        }
    }

    public class MonthViewHolder extends RecyclerView.ViewHolder {
        private MonthView monthView;

        public MonthViewHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder always passes a MonthView.
            monthView = (MonthView) itemView;
        }
    }
}
