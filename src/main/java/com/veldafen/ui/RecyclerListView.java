/*
 * A RecyclerView that installs its own layout manager, linear or grid with a span count, plus a
 * spacing item decoration, with over-scroll off. The attribute constructors read layout type and
 * span count first; every constructor then runs initDecoration, which adds the decoration and
 * applies the layout through setSpanCount. Later calls to setSpanCount or setLayoutManagerType
 * replace the layout manager.
 */
package com.veldafen.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.veldafen.prirorex.yeahip.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 列表控件,默认添加默认的间隔，默认为垂直列表
 */
public class RecyclerListView extends RecyclerView {
    /**
     * Same integers as the layoutType attribute values read in readAttributes.
     */
    public final static int TYPE_LINEAR = 0;
    public final static int TYPE_GRID = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface LayoutType {
    }

    private boolean decorationEnabled = true;
    private int layoutType = TYPE_LINEAR;
    private Context context;
    private SpacingItemDecoration decoration;
    /**
     * Stays 0 in the one-argument constructor; GridLayoutManager needs at least 1, so set it
     * before switching to a grid.
     */
    private int spanCount;

    public RecyclerListView(Context context) {
        super(context);
        this.context = context;
        initDecoration(context);
    }

    /**
     * Attributes must be read first so initDecoration's setSpanCount builds the right manager.
     */
    private void initWithAttributes(Context context, AttributeSet attrs) {
        readAttributes(attrs);
        initDecoration(context);
    }

    /**
     * 设置布局管理器
     *
     * @param type
     */
    public void setLayoutManagerType(int type) {
        // Builds a new manager on each call, replacing the previous one.
        this.layoutType = type;
        if (layoutType == TYPE_GRID) {
            setLayoutManager(new GridLayoutManager(context, spanCount));
        } else {
            setLayoutManager(new LinearLayoutManager(context));
        }
    }

    /**
     * 格子列数
     *
     * @param spanCount
     */
    public void setSpanCount(int spanCount) {
        // Reapplies the current type, so a linear list also gets a fresh manager.
        this.spanCount = spanCount;
        setLayoutManagerType(layoutType);
    }

    private void readAttributes(AttributeSet attrs) {
        // Uses this.context, which each constructor sets before this runs.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RecyclerListView);
        layoutType = ta.getInt(0, TYPE_LINEAR);
        spanCount = ta.getInt(1, 1);
        ta.recycle();
    }

    public RecyclerListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initWithAttributes(context, attrs);
    }

    private void initDecoration(Context context) {
        this.context = context;
        // The instance is kept so setDecorationEnabled can remove and re-add the same object.
        decoration = new SpacingItemDecoration(context);
        addItemDecoration(decoration);
        setSpanCount(spanCount);
        // Set after the layout manager is installed.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public RecyclerListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initWithAttributes(context, attrs);
    }

    /**
     * 设置装饰是否可用
     *
     * @param decorationEnabled
     */
    public void setDecorationEnabled(boolean decorationEnabled) {
        this.decorationEnabled = decorationEnabled;
        if (decorationEnabled) {
            addItemDecoration(decoration);
        } else {
            removeItemDecoration(decoration);
        }
    }
}
