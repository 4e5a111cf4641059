/*
 * Centred grey text shown when a list or page has nothing to display. It starts with the empty
 * message, and showError swaps in the network-error string from resources.
 */
package com.veldafen.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.veldafen.prirorex.yeahip.R;

/**
 * 列表或页面没有内容时显示的提示：默认"暂无数据"，加载出错时显示网络异常。
 */
public class EmptyView extends TextView {

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#777777"));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // 32dp on every side, truncated to whole px.
        int padding = (int) (32 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        showEmpty();
    }

    /**
     * Can be called after showError to switch back to the empty message.
     */
    public void showEmpty() {
        setText("暂无数据");
    }

    public void showError() {
        setText(R.string.network_error);
    }
}
