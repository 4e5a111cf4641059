/*
 * Shows a dropdown list of filter options under an anchor view and reports the code the user
 * picks. show builds the PopupWindow on its first call and reuses it afterwards. setItems fills
 * the filterItems list that the adapter renders and markSelected updates. An item click marks
 * entries with that item's code as selected, dismisses the window and passes the code to
 * onFilterSelected. An alpha view click only dismisses. Both clicks are handed as closures to
 * LogAndDebounceAspect.aroundOnClick, and each dismissal of the window reaches onDismiss through
 * its dismiss listener when a listener is set.
 */
package com.veldafen.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldafen.prirorex.data.FilterKeyValue;
import com.veldafen.prirorex.yeahip.R;

import java.util.ArrayList;
import java.util.List;

import app.aop.LogAndDebounceAspect;
import app.media.util.ScreenUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class DoubleFilterPopup {

  private Context context;
  private PopupWindow popupWindow;
  private View alphaView;
  private RecyclerListView recyclerView;
  private PopupAdapter adapter;
  /**
   * One list object is given to the adapter here and again in setItems. setItems refills it, and
   * markSelected edits its entries and then notifies the adapter.
   */
  private List<FilterKeyValue> filterItems = new ArrayList<>();
  /**
   * Package-private so PopupItemClickListener can read it; it may be null, and both call sites
   * check for that.
   */
  OnFilterSelectListener listener;

  public interface OnFilterSelectListener {
    void onFilterSelected(String code);
    void onDismiss();
  }

  /**
   * Without a listener, picks and dismissals go unreported until setListener is called.
   */
  public DoubleFilterPopup(Context context) {
    this.context = context;
    adapter = new PopupAdapter(filterItems);
  }

  public DoubleFilterPopup(Context context, OnFilterSelectListener listener) {
    this.context = context;
    adapter = new PopupAdapter(filterItems);
    this.listener = listener;
  }

  public boolean isShowing() {
    return popupWindow != null && popupWindow.isShowing();
  }

  public void show(View anchor) {
    // The views and window are built only on the first call; later calls reuse them and only show
    // the window if it is hidden.
    if (popupWindow == null) {
      View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_evidence_file_type, null);
      recyclerView = view.findViewById(R.id.popupwindow_recyclerview);
      alphaView = view.findViewById(R.id.alpha_view);
      // Tapping the alpha view only dismisses, without changing the selection or calling
      // onFilterSelected.
      alphaView.setOnClickListener(new DismissClickListener(this));
      recyclerView.setAdapter(adapter);
      // 设置弹窗视图和宽高
      popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT, true) {

        @Override
        public void showAsDropDown(View anchor, int xoff, int yoff) {
          if (Build.VERSION.SDK_INT >= 24) {
            // 高度为锚点下方到根视图底部的距离减去导航栏高度
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            Rect decorRect = new Rect();
            anchor.getRootView().getGlobalVisibleRect(decorRect);
            // Worked case: root bottom 1920, anchor bottom 300 and navigation bar 144 give a
            // height of 1620 - 144 = 1476.
            int heightDif = decorRect.bottom - rect.bottom;
            int navBarHeight = ScreenUtils.getNavigationBarHeight(context);
            int deltaHeight = heightDif - navBarHeight;
            // Set before super.showAsDropDown so the window opens at this height. It is recomputed
            // on each show, so it follows an anchor that has moved.
            setHeight(deltaHeight);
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
    if (!popupWindow.isShowing()) {
      popupWindow.showAsDropDown(anchor);
    }
  }

  public void dismiss() {
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
    }
  }

  public void setItems(List<FilterKeyValue> items) {
    if (adapter == null) {
      return;
    }
    // Null or empty input is ignored, so the earlier items and their selected flags stay, and this
    // method cannot clear the list.
    if (items != null && !items.isEmpty()) {
      filterItems.clear();
      filterItems.addAll(items);
      adapter.setNewData(filterItems);
    }
  }

  public void setListener(OnFilterSelectListener listener) {
    this.listener = listener;
  }

  /**
   * Inner class so each bound row can build a click listener tied to the enclosing popup.
   */
  class PopupAdapter extends BaseQuickAdapter<FilterKeyValue, BaseViewHolder> {

    public PopupAdapter(@Nullable List<FilterKeyValue> data) {
      super(R.layout.list_item_evidence_popup, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterKeyValue humanFaceFilterItem) {
      TextView textView = helper.getView(R.id.tv_popup_type);
      textView.setText(humanFaceFilterItem.getMessage());
      textView.setSelected(humanFaceFilterItem.isSelected());
      // Each bind creates a new listener carrying the item now shown, so a recycled row reports
      // its current item, not an earlier one.
      textView.setOnClickListener(new PopupItemClickListener(DoubleFilterPopup.this, humanFaceFilterItem));
    }
  }

  /**
   * onClick does not dismiss directly. It packs itself, the view and a join point into a
   * DismissClickClosure for the aspect, whose run calls dismissPopup.
   */
  static class DismissClickListener implements View.OnClickListener {

    private static JoinPoint.StaticPart onClickStaticPart = null;

    final DoubleFilterPopup popup;

    static {
      // Builds the static join point part once, when the class is initialized; all instances share
      // it.
      initStaticPart();
    }

    DismissClickListener(DoubleFilterPopup popup) {
      this.popup = popup;
    }

    private static void initStaticPart() {
      Factory jpf = new Factory("DoubleFilterPopup.java", DismissClickListener.class);
      onClickStaticPart = jpf.makeSJP("method-execution",
          jpf.makeMethodSig("1", "onClick", "com.veldafen.ui.DoubleFilterPopup$1", "android.view.View", "view", "", "void"), 55);
    }

    @Override
    public void onClick(View v) {
      try {
        JoinPoint jp = Factory.makeJP(onClickStaticPart, this, this, v);
        Object[] args = {this, v, jp};
        // The array order (listener, then view, then join point) must match the slots
        // DismissClickClosure.run reads.
        LogAndDebounceAspect.getInstance().aroundOnClick(new DismissClickClosure(args).linkClosureAndJoinPoint(69648));
      } catch (Throwable throwable) {
        // rethrow never returns. Writing throw tells the compiler this path ends, and checked
        // throwables from the aspect pass through unchanged.
        throw rethrow(throwable);
      }
    }

    static final void dismissPopup(DismissClickListener dismissClickListener, View v, JoinPoint jp) {
      dismissClickListener.popup.dismiss();
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }

  /**
   * Holds the item bound in convert, so the click acts on that exact FilterKeyValue.
   */
  static class PopupItemClickListener implements View.OnClickListener {

    private static JoinPoint.StaticPart onClickStaticPart = null;

    final DoubleFilterPopup popup;
    final FilterKeyValue filterItem;

    static {
      initStaticPart();
    }

    PopupItemClickListener(DoubleFilterPopup popup, FilterKeyValue filterItem) {
      this.popup = popup;
      this.filterItem = filterItem;
    }

    private static void initStaticPart() {
      Factory jpf = new Factory("DoubleFilterPopup.java", PopupItemClickListener.class);
      onClickStaticPart = jpf.makeSJP("method-execution",
          jpf.makeMethodSig("1", "onClick", "com.veldafen.ui.DoubleFilterPopup$PopupAdapter$1", "android.view.View", "view", "", "void"), 158);
    }

    @Override
    public void onClick(View v) {
      try {
        JoinPoint jp = Factory.makeJP(onClickStaticPart, this, this, v);
        Object[] args = {this, v, jp};
        // Array order must match the slots PopupItemClickClosure.run reads.
        LogAndDebounceAspect.getInstance().aroundOnClick(new PopupItemClickClosure(args).linkClosureAndJoinPoint(69648));
      } catch (Throwable throwable) {
        throw rethrow(throwable);
      }
    }

    static final void performItemClick(PopupItemClickListener popupItemClickListener, View v, JoinPoint jp) {
      // The selection is updated before the dismiss, and the code is reported last, only when a
      // listener is set.
      popupItemClickListener.popup.markSelected(popupItemClickListener.filterItem);
      popupItemClickListener.popup.dismiss();
      if (popupItemClickListener.popup.listener != null) {
        popupItemClickListener.popup.listener.onFilterSelected(popupItemClickListener.filterItem.getCode());
      }
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }

  private void selectItem(int position) {
    FilterKeyValue filterItem = filterItems.get(position);
    markSelected(filterItem);
  }

  private void markSelected(FilterKeyValue found) {
    // Matches by code, not identity. With codes a, b and c and found coded b, the flags become
    // false, true, false; entries that share a code are all selected.
    for (int i = 0; i < filterItems.size(); i++) {
      boolean code = filterItems.get(i).getCode().equals(found.getCode());
      if (code) {
        filterItems.get(i).setSelected(true);
      } else {
        filterItems.get(i).setSelected(false);
      }
    }
    // Rebinds every row so each text view's selected state follows the new flags.
    adapter.notifyDataSetChanged();
  }


}
