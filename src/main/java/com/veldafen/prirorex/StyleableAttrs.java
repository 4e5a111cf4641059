package com.veldafen.prirorex;

import com.veldafen.prirorex.yeahip.R;

/**
 * 自定义控件读取属性用的 styleable，与 R.styleable 是同一组数组。
 */
public final class StyleableAttrs {

    private StyleableAttrs() {
    }

    public static final class styleable {
        public static final int[] GridImageView = R.styleable.GridImageView;
        public static final int[] ProgressView = R.styleable.ProgressView;
        public static final int[] RecyclerListView = R.styleable.RecyclerListView;
        public static final int[] RoundProgressBar = R.styleable.RoundProgressBar;
        public static final int[] SearchResultView = R.styleable.SearchResultView;
        public static final int[] VideoPreview = R.styleable.VideoPreview;

        private styleable() {
        }
    }
}
