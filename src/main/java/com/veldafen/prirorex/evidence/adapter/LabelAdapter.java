/*
 * Binds each LabelInfo to a row from list_item_label that shows only the label's name.
 */
package com.veldafen.prirorex.evidence.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldafen.prirorex.data.LabelInfo;
import com.veldafen.prirorex.yeahip.R;

public class LabelAdapter extends BaseQuickAdapter<LabelInfo, BaseViewHolder> {

    private Context context;

    public LabelAdapter(Context context) {
        super(R.layout.list_item_label);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, LabelInfo item) {
        helper.setText(R.id.tv_label_name, item.getName());
    }
}
