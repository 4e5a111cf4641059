/*
 * Draws one month as a title row above a seven-column, Sunday-first grid, each cell showing the
 * day number over a lunar text or a start/end label, and turns taps into days for an
 * OnCalendarClickListener. setMonth must run before measuring and drawing, because it sets the day
 * count, first-weekday offset and row count that onMeasure, drawDays and getDayAt all use;
 * setRange only changes the highlighted range. Days after today in today's month are greyed and
 * cannot be tapped.
 */
package com.veldafen.ui.calendarlistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.veldafen.prirorex.yeahip.R;

import java.util.Calendar;

/**
 * 单个月日历视图
 */

public class MonthView extends View {
    private int year;
    private int month;

    /**
     * Pixels taken off the half row height, lifting each day number slightly.
     */
    private int verticalOffset = 1;

    private int dayColor;
    private int lunarColor;
    private int titleColor;
    private int disabledDayColor;
    private int disabledLunarColor;

    private int selectedTextColor;
    private int selectedLunarColor;
    private int selectedCircleColor;

    /**
     * Horizontal inset that drawing and hit testing both subtract from each side.
     */
    private int paddingX = 0;                                           // 距离左右的偏移值

    private int titleHeight;                                            // 标题栏高度（年 x月）
    private int rowHeight;                                              // 行高
    private int dayTextSize;
    private int lunarTextSize;
    private int titleTextSize;
    private int width;                                                  // 控件宽度
    private int daysInMonth;                                            // 一个月的天数
    private int startOffset;                                            // 偏移量（以每行周日开始计算）
    private int columnCount = 7;                                        // 列数固定为 7
    private int rowCount;                                               // 行数

    private boolean leapYear = false;                                   // 闰年

    private Paint titlePaint;
    private Paint dayPaint;                                             // 日期画笔
    private Paint lunarPaint;                                           // 农历日期画笔
    private Paint circlePaint;                                          // 选中背景样式画笔--圆

    /**
     * Taken once in init, so future-day checks use the date the view was created.
     */
    private Calendar today;
    private MonthCalculator calculator;
    private LunarTextProvider lunarTextProvider;

    private OnCalendarClickListener clickListener;

    /**
     * Range copies supplied by setMonth and setRange; a tap may clear them locally.
     */
    private CalendarDay startDate;
    private CalendarDay endDate;

    public void setMonth( int year, int month, CalendarDay startDate, CalendarDay endDate) {
        this.year = year;
        this.month = month;
        this.leapYear = calculator.isLeapYear(this.year);
        this.daysInMonth = calculator.getDaysInMonth(this.leapYear, month);
        this.startOffset = calculator.getFirstDayOfWeek(this.year, month);
        this.rowCount = calculateRowCount();
        this.startDate = startDate;
        this.endDate = endDate;
        invalidate();
    }

    public void setRange(CalendarDay startDate, CalendarDay endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        invalidate();
    }

    public MonthView(Context context) {
        super(context);
        init( context );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTitle(canvas);
        drawDays(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Height comes from the row count and ignores the height spec: 6 rows of 100 px under a
        // 120 px title give 720 px.
        setMeasuredDimension(viewWidth, titleHeight + (rowHeight * rowCount));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The cached width drives column positions in drawDays and getDayAt.
        width = w;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps the gesture, so ACTION_UP arrives after
        // ACTION_DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                CalendarDay day = getDayAt(event.getX(), event.getY());
                if (day != null && clickListener != null) {
                    // With a full range shown, the local copy is cleared before the listener hears
                    // of the tap.
                    if (startDate != null && endDate != null) {
                        startDate = null;
                        endDate = null;
                    }
                    clickListener.onDayClick(this, day);
                }
                break;
        }
        return true;
    }

    public interface OnCalendarClickListener {
        void onSelectionRestart(MonthView view, CalendarDay day);

        void onEndReset(MonthView view, CalendarDay day);

        void onDayClick(MonthView view, CalendarDay day);
    }

    public void setOnCalendarClickListener(OnCalendarClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private boolean isSameDay(CalendarDay dayA, CalendarDay dayB) {
        // A null on either side counts as not the same day.
        return dayA != null && dayB != null
                && dayA.getYear() == dayB.getYear()
                && dayA.getMonth() == dayB.getMonth()
                && dayA.getDay() == dayB.getDay();
    }

    private void drawTitle(Canvas canvas) {
        // The title is centred horizontally; adding a third of the text size to half the title
        // height lowers the baseline so the text sits near the vertical middle.
        int x = (width + paddingX*2) >> 1;
        int y = (titleHeight >> 1) + titleTextSize/3;
        String yearMonth = year + " 年 " + month + " 月 ";
        canvas.drawText( yearMonth, x, y, titlePaint);
        float textLength = titlePaint.measureText(yearMonth, 0, yearMonth.length());
        float spaceLen = titleTextSize * 1.4f;
        // Each side line fills half the width left after the text and the gap, so each line stops
        // half of spaceLen short of the text.
        float lineLen = (width + paddingX*2 - textLength - spaceLen) / 2;
        // Lines go at the title's vertical middle, not on the text baseline.
        y = y - titleTextSize/3;
        canvas.drawLine(0,y, lineLen, y,titlePaint);
        canvas.drawLine(lineLen + textLength + spaceLen, y, width, y,titlePaint);
    }

    private void init(Context context) {
        Resources res = context.getResources();
        titleHeight = res.getDimensionPixelSize(R.dimen.calendar_title_height);
        rowHeight = res.getDimensionPixelOffset(R.dimen.calendar_row_height);
        titleTextSize = res.getDimensionPixelSize(R.dimen.calendar_title_text_size);
        dayTextSize = res.getDimensionPixelSize(R.dimen.calendar_gregorian_text_size);
        lunarTextSize = res.getDimensionPixelSize(R.dimen.calendar_lunar_text_size);

        titleColor = Color.argb( 255, 151, 151, 151 );
        dayColor = Color.argb( 255, 51, 51, 51 );
        lunarColor = Color.argb( 255, 51, 51, 51 );
        disabledDayColor = Color.argb( 255, 151, 151, 151 );
        disabledLunarColor = Color.argb( 255, 151, 151, 151 );
        selectedTextColor = Color.WHITE;
        selectedLunarColor = Color.WHITE;
        selectedCircleColor = Color.argb( 255, 185, 80, 82 );

        titlePaint = new Paint();
        titlePaint.setTextSize(titleTextSize);
        titlePaint.setColor(titleColor);
        // Every paint centres text on the given x, so drawDays can pass each cell's centre.
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setAntiAlias(true);

        dayPaint = new Paint();
        dayPaint.setTextSize(dayTextSize);
        dayPaint.setColor(dayColor);
        dayPaint.setTextAlign(Paint.Align.CENTER);
        dayPaint.setStyle(Paint.Style.FILL);
        dayPaint.setAntiAlias(true);

        lunarPaint = new Paint();
        lunarPaint.setTextSize(lunarTextSize);
        lunarPaint.setColor(lunarColor);
        lunarPaint.setTextAlign(Paint.Align.CENTER);
        lunarPaint.setStyle(Paint.Style.FILL);
        lunarPaint.setAntiAlias(true);

        circlePaint = new Paint();
        circlePaint.setTextSize(lunarTextSize);
        circlePaint.setColor(selectedCircleColor);
        circlePaint.setTextAlign(Paint.Align.CENTER);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAntiAlias(true);

        today = Calendar.getInstance();
        calculator = new MonthCalculator();
        lunarTextProvider = new LunarTextProvider();
    }

    private int calculateRowCount() {
        // Rounds (offset + days) / 7 up: offset 5 with 31 days gives 36 cells, 5 full rows plus 1,
        // so 6 rows.
        return (startOffset + daysInMonth) / columnCount + ((startOffset + daysInMonth) % columnCount > 0 ? 1 : 0);
    }

    @SuppressLint("DefaultLocale")
    private void drawDays(Canvas canvas) {
        int rowHalfHeight = (rowHeight >> 1) - verticalOffset;
        int y = rowHalfHeight + titleHeight ;                                 // 当前行公历日期的Y坐标
        int height = lunarTextSize;
        // Half a column width; 700 px with no padding gives 50.
        int x_span = (width-paddingX*2)/ (columnCount * 2);                 // 每列宽度的一半
        // Column index, starting at the first day's weekday offset.
        int x = startOffset;                                                // 列坐标 与columnCount相关

        CalendarDay dayObj = new CalendarDay(year, month, 1);               // 每个日期的对象

        // The lunar baseline sits one and a half lunar text heights below the day number.
        int lunarY = (rowHeight >> 1) + height + titleHeight + (height >> 1);  // 当前行农历的Y坐标
        for (int day = 1; day <= daysInMonth; day++) {
            dayObj.setDay(day);

            // Colours are reset for each day because the paints are shared and a selected day
            // changes them.
            if (isFutureDay(year, month, day)) {
                dayPaint.setColor(disabledDayColor);
                lunarPaint.setColor(disabledLunarColor);
            } else {
                dayPaint.setColor(dayColor);
                lunarPaint.setColor(lunarColor);
            }

            String lunarDay = lunarTextProvider.getLunarText(year, month, day, false);

            boolean selected = true;                                        // 当前记录是否是选中状态
            // Start and end labels replace the lunar text and mark the day as selected, which
            // draws the circle.
            if (isSameDay(dayObj, startDate) && isSameDay(dayObj, endDate)) {
                lunarDay = "起/止";

            } else if (isSameDay(dayObj, startDate)) {
                lunarDay = "起始";

            } else if (isSameDay(dayObj, endDate)) {
                lunarDay = "截止";
            } else {
                selected = false;
            }

            // Cell centre: column 3 with a half width of 50 gives (3*2+1)*50 = 350.
            final int startX = (x * 2 + 1) * x_span + paddingX;             // 当前列的中心X坐标

            if (selected) {
                dayPaint.setColor(selectedTextColor);
                lunarPaint.setColor(selectedLunarColor);
                canvas.drawCircle(startX, y, rowHeight/2-2, circlePaint);
            }
            String dayString = String.format("%d", day);
            canvas.drawText( dayString, startX, y, dayPaint);
            canvas.drawText(lunarDay, startX, lunarY, lunarPaint);

            x++;
            // After the Saturday column, wrap to column 0 and move both baselines down one row.
            if (x == columnCount) {
                x = 0;
                y += rowHeight;
                lunarY += rowHeight;
            }
        }
    }

    private CalendarDay getDayAt(float x, float y) {
        if (x < paddingX || x > width - paddingX) {
            return null;
        }

        // Row index counted from the top of the grid below the title.
        final int row = (int) ((y - titleHeight) / rowHeight);

        // Scales x across the usable width into a column from 0 to 6.
        final int column = (int) ((x - paddingX) / (width - paddingX * 2) * columnCount);

        // Reverses the drawing layout: with offset 3, a tap on row 0, column 5 gives day 5 - 3 + 1
        // = 3.
        final int day = column + row * columnCount - startOffset + 1;

        if ( this.month > 12 || this.month < 1
                || day < 1
                || day > calculator.getDaysInMonth(leapYear, this.month)) {
            return null;
        }

        // Future days give no day, so they cannot be selected.
        if (isFutureDay(year, month, day)) {
            return null;
        }

        return new CalendarDay(year, month, day);
    }

    private boolean isFutureDay(int year, int month, int day) {
        int todayYear = today.get(Calendar.YEAR);
        int todayMonth = today.get(Calendar.MONTH) + 1;
        int todayDay = today.get(Calendar.DAY_OF_MONTH);

        // Compares the view's own year and month with today; only days after today within today's
        // month count as future.
        return this.year == todayYear
                && this.month == todayMonth
                && day > todayDay;
    }

    private boolean isSameDate(int year1, int month1, int day1, int year2, int month2, int day2) {
        return year1 == year2 && month1 == month2 && day1 == day2;
    }
}
