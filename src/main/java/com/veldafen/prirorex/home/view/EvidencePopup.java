/*
 * Filter popup for the evidence list. The user picks completed or not completed and confirms with
 * the search view. show builds the PopupWindow once and, on each opening, resets the labels and
 * selection from the given state. Clicks on its views go through LogAndDebounceAspect to
 * onPopupClicked, which switches between the two state labels, reports the choice on search and
 * dismisses. Every dismissal reaches EvidencePopupListener.onDismiss.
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
import android.widget.TextView;

import app.aop.LogAndDebounceAspect;
import app.media.util.ScreenUtils;

import com.veldafen.prirorex.yeahip.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * <p>
 * 证据列表筛选popup
 */

public class EvidencePopup implements View.OnClickListener {
    private Context context;
    private EvidencePopupListener listener;

    /**
     * The FILTER values are what show takes and the STATE values are what onFilterSelected
     * reports. Both use 0 and 1, so a reported state can be passed straight back to show.
     */
    public static final int FILTER_COMPLETED = 0;
    public static final int FILTER_NOT_COMPLETED = 1;

    public static final int STATE_COMPLETED = 0;
    public static final int STATE_NOT_COMPLETED = 1;

    private PopupWindow popupWindow;
    private TextView evidenceTypeText;
    private LinearLayout typeLayout;
    private TextView commonCategoryText;
    private TextView completedText;
    private TextView notCompleteText;
    private TextView searchText;
    private View alphaView;
    /**
     * The state given to the last opening, replaced by the chosen state when search is pressed
     * with a listener set.
     */
    private int filterState;

    public EvidencePopup(Context context, EvidencePopupListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show(View view, int state) {
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_evidence, null);
            evidenceTypeText = (TextView) contentView.findViewById(R.id.tv_evidence_type);
            typeLayout = (LinearLayout) contentView.findViewById(R.id.layout_evidence_type);
            commonCategoryText = (TextView) contentView.findViewById(R.id.tv_common_category);
            completedText = (TextView) contentView.findViewById(R.id.tv_completed);
            notCompleteText = (TextView) contentView.findViewById(R.id.tv_not_complete);
            searchText = (TextView) contentView.findViewById(R.id.tv_search);
            alphaView = contentView.findViewById(R.id.alpha_view);
            // Five views share this object as their click listener, and onPopupClicked tells them
            // apart by view id.
            commonCategoryText.setOnClickListener(this);
            completedText.setOnClickListener(this);
            notCompleteText.setOnClickListener(this);
            searchText.setOnClickListener(this);
            alphaView.setOnClickListener(this);

            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true) {
                @Override
                public void showAsDropDown(View anchor, int xoff, int yoff) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // 适配7.0
                        Rect visibleFrame = new Rect();
                        anchor.getGlobalVisibleRect(visibleFrame);
                        // The height is the display height minus the anchor's bottom plus the
                        // status bar. For example, 1920 − 300 + 60 = 1680. This uses the display
                        // metrics, whereas the date popup uses the root view's bounds.
                        int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom + ScreenUtils.getStatusBarHeight(context);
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
        // Labels and selection are reset only when the popup is hidden, so an open popup keeps the
        // user's unconfirmed choice.
        if (!popupWindow.isShowing()) {
            filterState = state;
            // Any state other than 0 selects not completed, including values outside the two
            // constants.
            boolean isCompleted = state == FILTER_COMPLETED;
            completedText.setText(R.string.storage_state);
            notCompleteText.setText(R.string.not_storage_state);
            commonCategoryText.setSelected(true);
            completedText.setSelected(isCompleted);
            notCompleteText.setSelected(!isCompleted);
            popupWindow.showAsDropDown(view);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // 点击经由切面处理后再执行 onPopupClicked
            JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, v);
            LogAndDebounceAspect aspect = LogAndDebounceAspect.aspectOf();
            Object[] args = {this, v, joinPoint};
            aspect.aroundOnClick(new EvidencePopupClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows any throwable from the aspect unchanged, checked ones included.
            throw sneakyThrow(throwable);
        }
    }

    final static void onPopupClicked(EvidencePopup popup, View v, JoinPoint joinPoint) {
        int id = v.getId();
        if (id == R.id.tv_common_category) {
            // Tapping the already selected category does nothing. Otherwise the category is
            // selected and the default label texts come back, while the completed/not-completed
            // choice stays as it is.
            if (!popup.commonCategoryText.isSelected()) {
                popup.commonCategoryText.setSelected(true);
                popup.completedText.setText(R.string.storage_state);
                popup.notCompleteText.setText(R.string.not_storage_state);
            }
        } else if (id == R.id.tv_completed) {
            // The two state labels stay mutually exclusive, since selecting one deselects the
            // other. Tapping the label that is already selected changes nothing.
            if (!popup.completedText.isSelected()) {
                popup.completedText.setSelected(true);
                popup.notCompleteText.setSelected(false);
            }
        } else if (id == R.id.tv_not_complete) {
            if (!popup.notCompleteText.isSelected()) {
                popup.completedText.setSelected(false);
                popup.notCompleteText.setSelected(true);
            }
        } else if (id == R.id.tv_search) {
            if (popup.listener != null) {
                // The result comes from the label selected now, not from the state given to show.
                // For example, opened with FILTER_COMPLETED, a tap on not complete and then search
                // reports 1.
                popup.filterState = popup.completedText.isSelected() ? STATE_COMPLETED : STATE_NOT_COMPLETED;
                popup.listener.onFilterSelected(popup.filterState);
            }
            // Dismisses even when there is no listener, so search always closes the popup.
            popup.dismiss();
        } else if (id == R.id.alpha_view) {
            // The dim area closes the popup without reporting a filter; only onDismiss fires.
            popup.dismiss();
        }
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public interface EvidencePopupListener {
        void onFilterSelected(int state);

        void onDismiss();
    }

    /**
     * Built once in the static block and shared by the JoinPoint of every click on this popup.
     */
    private static JoinPoint.StaticPart clickStaticPart;

    static {
        Factory factory = new Factory("EvidencePopup.java", EvidencePopup.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veldafen.prirorex.home.view.EvidencePopup", "android.view.View", "v", "", "void"), 97);
    }
}
