/*
 * Home-screen tile made of an icon, a label and a "new" badge. The two-argument constructor reads
 * the icon, name and badge flag from XML attributes before inflating the layout, and initView
 * applies them to the child views. After that, the setters write straight to those views.
 */
package com.veldafen.prirorex.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldafen.prirorex.yeahip.R;

/**
 * 首页条目控件
 */

public class HomeItemView extends FrameLayout {
    private ImageView iconView;
    private TextView nameView;
    private TextView newBadgeView;
    /**
     * Used only by initView. When no attribute is given it is 0, and setImageResource(0) shows no
     * image.
     */
    private int iconRes;
    private String name;
    private boolean showNew;

    public HomeItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(@NonNull Context context) {
        inflate(context, R.layout.layout_home_item, this);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        nameView = (TextView) findViewById(R.id.tv_name);
        newBadgeView = (TextView) findViewById(R.id.tv_new);
        // With the one-argument constructor, iconRes, name and showNew still hold their defaults
        // of 0, null and false. The tile then starts empty with its badge hidden.
        iconView.setImageResource(iconRes);
        nameView.setText(name);
        nameView.setTextColor(Color.BLACK);
        newBadgeView.setVisibility(showNew ? VISIBLE : GONE);
    }

    public String getName() {
        // Returns the label trimmed, so a label of " Scan " gives "Scan".
        return nameView.getText().toString().trim();
    }

    public void setIcon(@DrawableRes int res) {
        iconView.setImageResource(res);
    }

    public void setName(@StringRes  int res) {
        nameView.setText(res);
    }

    public void setShowNew(boolean isShow) {
        // Keeps the field in step with the badge's visibility.
        this.showNew = isShow;
        newBadgeView.setVisibility(showNew ? VISIBLE : GONE);
    }

    public void setIcon(Bitmap bitmap) {
        iconView.setImageBitmap(bitmap);
    }

    public void setName(String str) {
        nameView.setText(str);
    }

    public HomeItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeItemView);
            // Indices 0, 1 and 2 follow the attribute order in R.styleable.HomeItemView.
            // Reordering that declaration changes which value each call reads.
            iconRes = typedArray.getResourceId(0, 0);
            name = typedArray.getString(1);
            showNew = typedArray.getBoolean(2, false);
            typedArray.recycle();
        }
        // Must run after the attributes are read, so that initView applies them instead of the
        // defaults.
        initView(context);
    }
}
