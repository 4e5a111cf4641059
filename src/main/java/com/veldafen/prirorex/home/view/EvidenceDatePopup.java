/*
 * Full-screen date-range picker shown below an anchor view. On first show it inflates the layout
 * and builds the PopupWindow, wiring the calendar's range callback, the clear row and the dim
 * background; later calls reuse that window. A finished range, a clear and a dismissal are all
 * reported to one DateSelectListener. The clear and background listeners reach into this class's
 * package-private fields.
 */
package com.veldafen.prirorex.home.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.media.util.ScreenUtils;

import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.calendarlistview.CalendarListView;
import com.veldafen.ui.calendarlistview.CalendarSelectionListener;

import me.ralledor.fury.utils.LogUtils;

/**
 * 日期选择PopupWindow
 */

public class EvidenceDatePopup {
    private Context context;
    /**
     * May stay null. Every use checks it, and callbacks read it when they fire, so setListener
     * also affects a popup that was built earlier.
     */
    DateSelectListener listener;
    private PopupWindow popupWindow;
    /**
     * Null until the first show, which is why setCalendarEnabled and refreshCalendar check it.
     */
    CalendarListView calendarView;
    private LinearLayout clearLayout;
    private View alphaView;
    private boolean calendarEnabled = true;

    public void setCalendarEnabled(boolean calendarEnabled) {
        // Selection is cleared only when the flag actually changes after the calendar exists.
        // Setting the same value again keeps the chosen range.
        if (calendarView != null && this.calendarEnabled != calendarEnabled) {
            // 重新设置状态时，清除之前选择的时间范围
            calendarView.clearSelection();
        }
        this.calendarEnabled = calendarEnabled;
    }

    public boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void refreshCalendar() {
        if (calendarView != null) {
            calendarView.clearSelection();
        }
    }

    public interface DateSelectListener {
        void onDateRangeSelected(long fromDate, String fromStr, long toDate, String toStr);

        void onDismiss();
    }

    public void setListener(DateSelectListener listener) {
        this.listener = listener;
    }

    public EvidenceDatePopup(Context context) {
        this.context = context;
    }

    public EvidenceDatePopup(Context context, DateSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show(View view) {
        // The content is built once, so the context and click wiring are fixed from the first show
        // on.
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_evidence_date, null);
            calendarView = (CalendarListView) contentView.findViewById(R.id.popupwindow_calendar_listView);
            // 日期选择控制
            calendarView.setControler(new CalendarSelectionListener() {
                @Override
                public void onStartSelected() {
                    LogUtils.log("message", "first click");
                }

                @Override
                public void onRangeSelected(long fromDate, String from, long toDate, String to) {
                    // The popup closes before the range is reported, and a null listener just
                    // drops the range after closing.
                    dismiss();
                    LogUtils.log("message", from);
                    LogUtils.log("message", to);
                    if (listener != null) {
                        listener.onDateRangeSelected(fromDate, from, toDate, to);
                    }
                }
            });
            clearLayout = (LinearLayout) contentView.findViewById(R.id.layout_clear);
            clearLayout.setOnClickListener(new DateClearClickListener(this));
            alphaView = contentView.findViewById(R.id.alpha_view);
            alphaView.setOnClickListener(new AlphaClickListener(this));
            // Full size and focusable, so touches outside go to the popup's own views, such as the
            // dim background.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true) {
                @Override
                public void showAsDropDown(View anchor, int xoff, int yoff) {
                    // On API 24 and above, the height is set to the space from the anchor's bottom
                    // to the root view's bottom, minus the navigation bar. For example, root
                    // bottom 1920, anchor bottom 400 and a 120 px bar give 1400. Below that level,
                    // the MATCH_PARENT size is kept.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // 适配7.0
                        Rect visibleFrame = new Rect();
                        anchor.getGlobalVisibleRect(visibleFrame);
                        Rect root = new Rect();
                        anchor.getRootView().getGlobalVisibleRect(root);
                        int height = root.bottom - visibleFrame.bottom - ScreenUtils.getNavigationBarHeight(context);
                        setHeight(height);
                        super.showAsDropDown(anchor, xoff, yoff);
                    } else {
                        super.showAsDropDown(anchor, xoff, yoff);
                    }
                }
            };
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }
            });
        }
        // Calling show while the popup is open does nothing, so the anchor and selection stay as
        // they are.
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(view);
        }
    }

    public void dismiss() {
        // Does nothing before the first show or when the popup is already hidden.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

}
