/*
 * Binds ShareItem rows to the list_item_share layout, loading each item's icon into the share_icon
 * image through ImageLoader and writing its name into share_text.
 */
package com.veldafen.prirorex.share.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldafen.prirorex.data.ShareItem;
import com.veldafen.prirorex.yeahip.R;

import app.lib.common.image.ImageLoader;

import java.util.List;

public class ShareAdapter extends BaseQuickAdapter<ShareItem, BaseViewHolder> {

    /**
     * Kept for ImageLoader.with in convert, so every image load uses the context given at
     * construction.
     */
    private Context context;

    public ShareAdapter(Context context, @Nullable List<ShareItem> data) {
        super( R.layout.list_item_share, data );
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, ShareItem shareItem) {
        ImageView shareIv = (ImageView) holder.getView( R.id.share_icon );
        TextView shareText = (TextView) holder.getView( R.id.share_text );

        ImageLoader.with( context ).load( shareItem.getIcon() ).into( shareIv );
        shareText.setText( shareItem.getName() );
    }
}
