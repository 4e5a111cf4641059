/*
 * One grid cell that loads an image from a path and shows a play icon over videos. Both showImage
 * and showMedia go through bindImage, which loads the picture with ImageLoader and sets a click
 * listener that opens a preview for that path. An empty path leaves the cell as it was.
 */
package com.veldafen.ui.gridimage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.veldafen.prirorex.yeahip.R;

import app.lib.common.image.ImageLoader;

public class ImageItemView extends FrameLayout {
    private ImageView imageView;
    private ImageView playerIcon;
    private Context context;

    public ImageItemView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ImageItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_image_item, this);
        this.context = context;
        imageView = (ImageView) findViewById(R.id.iv_image);
        playerIcon = (ImageView) findViewById(R.id.iv_player);
    }

    /**
     * Same as showMedia with isVideo false.
     */
    public void showImage(String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            bindImage(imagePath, imageView, playerIcon, false);
        }
    }

    public void showMedia(String mediaPath, boolean isVideo) {
        if (!TextUtils.isEmpty(mediaPath)) {
            bindImage(mediaPath, imageView, playerIcon, isVideo);
        }
    }

    /**
     * The cell shows white while loading. Each call replaces the click listener, so the preview
     * always opens the latest path.
     */
    private void bindImage(String path, ImageView iv, ImageView playerIcon, boolean isVideo) {
        playerIcon.setVisibility(isVideo ? VISIBLE : GONE);
        ImageLoader.with(context).cache(true).load(path).placeholder(R.color.white).into(iv);
        iv.setOnClickListener(new ImageItemView$PreviewClickListener(this, path));
    }

    private OnAddItemClickListener addItemListener;

    public void setOnAddItemClickListener(OnAddItemClickListener l) {
        addItemListener = l;
    }

    public interface OnAddItemClickListener {
        /**
         * 点击（+按钮）
         */
        void onAddClicked();
    }
}
