/*
 * Adds no behaviour to TextView; it only passes the three standard constructors through, so all of
 * its look comes from its attributes and style.
 */
package com.veldafen.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示图标字符的文字控件：图标写在字符串里，颜色、大小按文字设置。
 */
public class IconFontTextView extends TextView {

    public IconFontTextView(Context context) {
        super(context);
    }

    public IconFontTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IconFontTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
