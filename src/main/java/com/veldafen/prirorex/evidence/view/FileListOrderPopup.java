/*
 * Shows a full-width sort menu below an anchor view and reports the chosen order. The popup and
 * its list are built on the first show call and reused after that. Tapping an item updates
 * selection and direction in the OrderItem list, refreshes the adapter, dismisses the popup and
 * calls the listener with the item's type and direction. Tapping the dimmed area dismisses the
 * popup through OrderClickListener. Every item starts unselected and ascending.
 */
package com.veldafen.prirorex.evidence.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.media.util.ScreenUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.RecyclerListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 取证列表排序pop
 */
public class FileListOrderPopup {

    private Context context;
    private RecyclerListView listView;
    private PopupWindow popupWindow;
    private View alphaView;
    private OrderChangeListener listener;

    /**
     * The adapter is created over this same list, and initItems refills it in place with clear and
     * add.
     */
    private List<OrderItem> orderItems = new ArrayList<>();
    private OrderAdapter adapter = new OrderAdapter(orderItems);


    // 排序方式
    public static final int ORDER_DEFAULT = -1;// 默认排序
    /**
     * These values reach OrderChangeListener as orderType. ORDER_NAME is 0 and ORDER_DEFAULT is
     * -1, so 0 does not mean no order.
     */
    public static final int ORDER_TIME = 1;// 时间排序
    public static final int ORDER_SIZE = 2;// 大小排序
    public static final int ORDER_NAME = 0;// 名称排序

    public FileListOrderPopup(Context context) {
        this.context = context;

        initItems();
    }

    public FileListOrderPopup(Context context, OrderChangeListener listener) {
        this.context = context;
        this.listener = listener;

        initItems();
    }

    private void initItems() {
        orderItems.clear();
        OrderItem orderItem1 = new OrderItem(ORDER_DEFAULT, "默认排序", true);
        OrderItem orderItem2 = new OrderItem(ORDER_TIME, "时间排序", true);
        OrderItem orderItem3 = new OrderItem(ORDER_SIZE, "大小排序", true);
        OrderItem orderItem4 = new OrderItem(ORDER_NAME, "名称排序", true);

        orderItems.add(orderItem1);
        orderItems.add(orderItem2);
        orderItems.add(orderItem3);
        orderItems.add(orderItem4);
    }

    /**
     * False before the first show, since popupWindow is created there.
     */
    public boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void show(View anchor) {
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_file_list_order, null);
            listView = (RecyclerListView) contentView.findViewById(R.id.popupwindow_recyclerview);
            alphaView = contentView.findViewById(R.id.alpha_view);
            alphaView.setOnClickListener(new OrderClickListener(this));
            listView.setAdapter(adapter);
            // The last argument makes the popup focusable.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true) {
                @Override
                public void showAsDropDown(View anchor, int xoff, int yoff) {
                    // On API 24 and up, the height is cut to the space between the anchor's bottom
                    // and the root view's bottom, minus the navigation bar. For example, root
                    // bottom 1920, anchor bottom 300 and navigation height 120 give 1500. Older
                    // versions keep MATCH_PARENT.
                    if (Build.VERSION.SDK_INT >= 24) {
                        Rect rect = new Rect();
                        anchor.getGlobalVisibleRect(rect);
                        Rect rect1 = new Rect();
                        anchor.getRootView().getGlobalVisibleRect(rect1);
                        setHeight(rect1.bottom - rect.bottom - ScreenUtils.getNavigationHeight(context));
                        super.showAsDropDown(anchor, xoff, yoff);
                    } else {
                        super.showAsDropDown(anchor, xoff, yoff);
                    }
                }
            };
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The outer adapter is read through the class name because the callback's own
                    // adapter parameter shadows it.
                    OrderItem item = FileListOrderPopup.this.adapter.getItem(position);
                    selectOrder(item);
                    // Refreshes the whole list, since selectOrder can change two items: the old
                    // selection and the new one.
                    FileListOrderPopup.this.adapter.notifyDataSetChanged();
                    dismiss();
                    if (listener != null) {
                        // Reads type and direction after selectOrder has updated them.
                        listener.onOrderChanged(item.type, item.ascending);
                    }
                }
            });
        }

        // Calling show while the popup is already showing does nothing.
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchor);
        }
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Only the first selected item found is considered. Tapping the selected item flips its
     * direction; tapping another item moves the selection there and resets it to ascending; with
     * nothing selected, the tapped item becomes selected and ascending. Example: tapping time,
     * time, then size gives time ascending, then time descending, then size ascending.
     */
    private void selectOrder(OrderItem orderItem) {
        for (OrderItem oi : orderItems) {
            if (oi.selected) {
                if (orderItem.type == oi.type) {
                    orderItem.ascending = !orderItem.ascending;
                } else {
                    oi.selected = false;
                    orderItem.selected = true;
                    orderItem.ascending = true;
                }
                return;
            }
        }
        orderItem.selected = true;
        orderItem.ascending = true;
    }

    public interface OrderChangeListener {
        /**
         * 重新设置了一下排序规则
         */
        void onOrderChanged(int orderType, boolean ascending);
    }

    public void setOnOrderChangeListener(OrderChangeListener l) {
        this.listener = l;
    }

    private class OrderAdapter extends BaseQuickAdapter<OrderItem, BaseViewHolder> {

        public OrderAdapter(@Nullable List<OrderItem> data) {
            super(R.layout.list_item_file_list_order_popup, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderItem item) {
            // The arrow shows only on the selected item and never on the default order, whose
            // visibility is forced off just after.
            helper.setVisible(R.id.iv_popup_order, item.selected);
            if (item.type == ORDER_DEFAULT) {
                helper.setVisible(R.id.iv_popup_order, false);// 默认排序不显示排序icon
            }
            // The icon view takes a glyph string, up for ascending and down for descending, even
            // when it is hidden.
            helper.setText(R.id.iv_popup_order, item.ascending ?
                R.string.icon_up_arrow_triangle : R.string.icon_down_arrow_triangle);
            TextView tv = helper.getView(R.id.tv_popup_type);
            tv.setText(item.label);
            tv.setSelected(item.selected);
        }
    }

    private static class OrderItem {
        private int type;
        private boolean ascending;
        private boolean selected;
        private String label;

        OrderItem(int type, String label, boolean ascending) {
            this.type = type;
            this.label = label;
            this.ascending = ascending;
            this.selected = false;
        }

    }
}
